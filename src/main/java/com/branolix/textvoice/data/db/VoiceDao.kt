/*
 * Room data-access interface for documents, languages, settings, subscriptions and privacy
 * records; Room generates the implementation, LiveData queries emit again whenever their table
 * changes, and suspend methods must be called from a coroutine.
 */
package com.branolix.textvoice.data.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.branolix.textvoice.domain.model.DocumentModel
import com.branolix.textvoice.domain.model.LanguageModel
import com.branolix.textvoice.domain.model.MyPrefModel
import com.branolix.textvoice.domain.model.PrivacyInfo
import com.branolix.textvoice.domain.model.Subscription

@Dao
interface VoiceDao {

    @Query("select * from documents order by doc_desc")
    fun fetchDocuments(): LiveData<List<DocumentModel>>

    /**
     * Preferred languages come first, then the rest, each group sorted by name.
     */
    @Query("select * from languages order by is_preferred DESC, name")
    fun fetchLangs(): LiveData<List<LanguageModel>>

    @Query("select * from settings order by _id DESC")
    fun fetchAllPrefs(): LiveData<List<MyPrefModel>>

    @Insert(entity = DocumentModel::class)
    suspend fun createDocument(doc: DocumentModel): Unit

    @Update(entity = DocumentModel::class)
    suspend fun updateDocument(doc: DocumentModel): Unit

    /**
     * An empty list matches no rows, so nothing is deleted.
     */
    @Query("delete from documents where _id in (:id_list)")
    suspend fun deleteDocuments(id_list: List<Int>): Unit

    /**
     * WHERE 1 is always true, so every language row is removed.
     */
    @Query("DELETE FROM languages WHERE 1")
    suspend fun deleteLanguagesAll(): Unit

    /**
     * Not suspend, so it can run on the plain executor thread used for seeding; conflicting rows
     * are skipped rather than overwritten.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun seedLanguages(langs: List<LanguageModel>)

    /**
     * An existing row with the same key is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun addLanguage(lang: LanguageModel): Unit

    @Delete
    suspend fun deleteLanguage(lang: LanguageModel): Unit


    /**
     * Returns null when no setting has this code.
     */
    @Query("select * from settings where code = :code")
    suspend fun queryOnePref(code: String): MyPrefModel?

    @Query("select * from settings limit 1")
    suspend fun fetchOnePref(): MyPrefModel?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun addSecret(secret: MyPrefModel): Unit

    /**
     * Same non-suspend, ignore-on-conflict seeding as seedLanguages.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun seedMyPref(secret: MyPrefModel)

    @Query("delete from settings where _id in (:id_list)")
     suspend fun deleteSecrets(id_list: List<Int>): Unit

    @Update(entity = MyPrefModel::class)
    suspend fun updateMyPref(pref: MyPrefModel): Unit

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun addSubscription(subscription: Subscription): Unit

    /**
     * Null when no subscription has this order number.
     */
    @Query("select * from subscriptions where order_no = :id")
    suspend fun fetchOneSubscription(id: String): Subscription?

    @Query("select * from subscriptions where paid = 0")
    suspend fun fetchUnpaidSubscriptions(): List<Subscription>?

    @Query("delete from subscriptions where paid = 0")
    suspend fun deleteUnpaidSubscriptions(): Unit

    /**
     * Null when no record exists for this version.
     */
    @Query("select * from privacy_info where version = :version")
    suspend fun findPrivacy(version: Int): PrivacyInfo?

    @Insert
    suspend fun addPrivacy(privacyInfo: PrivacyInfo): Unit
}
