/*
 * Room database holding five entity tables, exposed as a lazily created process-wide singleton
 * through getInstance. When the database file is first created, a callback seeds the default
 * languages and one settings row on a background thread, going through the DAO of the stored
 * singleton.
 */
package com.branolix.textvoice.data.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.sqlite.db.SupportSQLiteDatabase
import com.branolix.textvoice.data.db.migrations.Migration89
import com.branolix.textvoice.domain.model.DocumentModel
import com.branolix.textvoice.domain.model.LanguageModel
import com.branolix.textvoice.domain.model.MyPrefModel
import com.branolix.textvoice.domain.model.PrivacyInfo
import com.branolix.textvoice.domain.model.Subscription
import java.util.concurrent.Executors

/**
 * Dates go through DateConverter; with schema export off, no schema file is written.
 */
@Database(entities = [DocumentModel::class, LanguageModel::class, MyPrefModel::class, Subscription::class, PrivacyInfo::class], version = 14, exportSchema = false)
@TypeConverters(DateConverter::class)
abstract class VoiceDatabase: RoomDatabase(){

    abstract fun VoiceDao(): VoiceDao

    companion object {
        val MIGRATION89 = Migration89()

        @Volatile
        private var INSTANCE: VoiceDatabase? = null

        fun getInstance(context: Context): VoiceDatabase {
            // if the INSTANCE is not null, then return it,
            // if it is, then create the database
            return INSTANCE ?: synchronized(this) {
                // Second check inside the lock, so two threads racing past the first check still
                // build only one database.
                INSTANCE?.let { return it }
                val instance = Room.databaseBuilder(
                    context,
                    VoiceDatabase::class.java,
                    "VoiceDatabase"
                )
                    .fallbackToDestructiveMigration()
                    .addCallback(object : Callback() {
                        // Runs only when the database file is first created, not on later opens.
                        override fun onCreate(db: SupportSQLiteDatabase) {
                            super.onCreate(db)
                            val executor = Executors.newSingleThreadExecutor()
                            executor.execute {
                                // Goes through INSTANCE, which is assigned at the end of
                                // getInstance; if it is still null, the safe calls skip seeding
                                // silently.
                                INSTANCE?.VoiceDao()?.seedLanguages(DefaultProvider.langList)
                                // The default settings row uses id 0 and is skipped if it
                                // conflicts with an existing row.
                                INSTANCE?.VoiceDao()?.seedMyPref(MyPrefModel(0, "9999999999", "1000", false, false))
                           }
                            // The worker thread ends once the seeding is done.
                            executor.shutdown()
                        }
                    })
                    .build()
                INSTANCE = instance

                instance
            }
        }
    }
}
