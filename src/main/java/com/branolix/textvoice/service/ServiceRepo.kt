/*
 * The view model's one access point to data. The first group of methods passes straight through to
 * the Room DAO. The second calls the backend through ApiService and unwraps each Retrofit Response
 * with data, so callers receive the body directly. generateRemoteOrder is the one backend call
 * left unwrapped.
 */
package com.branolix.textvoice.service

import com.branolix.textvoice.data.db.VoiceDao
import com.branolix.textvoice.domain.model.DocumentModel
import com.branolix.textvoice.domain.model.LanguageModel
import com.branolix.textvoice.domain.model.MyPrefModel
import com.branolix.textvoice.domain.model.PrivacyInfo
import com.branolix.textvoice.domain.model.Subscription
import retrofit2.Response
import javax.inject.Inject

/** Room and backend access for the view model; an unsuccessful answer throws ApiBaseException. */
@Suppress("UNCHECKED_CAST")
class ServiceRepo @Inject constructor(private val voiceDao: VoiceDao, private val apiService: ApiService) {
    /**
     * A successful response with a null body also throws, because takeIf passes the null on to the
     * elvis. For example, a 404 gives "HTTP 404 " followed by the response message, with 404 as
     * the exception's code.
     */
    private fun <T> Response<T>.data(): T =
        body().takeIf { isSuccessful } ?: throw ApiBaseException("HTTP ${code()} ${message()}", code())

    fun fetchLanguages() = voiceDao.fetchLangs()
    fun fetchDocuments() = voiceDao.fetchDocuments()
    fun fetchAllPrefs() = voiceDao.fetchAllPrefs()
    suspend fun addDocument(doc: DocumentModel) = voiceDao.createDocument(doc)
    suspend fun deleteDocuments(ids: List<Int>) = voiceDao.deleteDocuments(ids)
    suspend fun addLanguage(lang: LanguageModel) = voiceDao.addLanguage(lang)
    suspend fun deleteLanguage(lang: LanguageModel) = voiceDao.deleteLanguage(lang)
    suspend fun deleteLanguagesAll() = voiceDao.deleteLanguagesAll()
    suspend fun queryOnePref(code: String) = voiceDao.queryOnePref(code)
    suspend fun fetchOnePref() = voiceDao.fetchOnePref()
    suspend fun addSecret(secret: MyPrefModel) = voiceDao.addSecret(secret)
    suspend fun deleteSecrets(ids: List<Int>) = voiceDao.deleteSecrets(ids)
    suspend fun addSubscription(sub: Subscription) = voiceDao.addSubscription(sub)
    suspend fun fetchOneSubscription(orderNo: String) = voiceDao.fetchOneSubscription(orderNo)
    /**
     * A null result from the DAO becomes an empty list, so callers can iterate without a null
     * check.
     */
    suspend fun fetchUnpaidSubscriptions() = voiceDao.fetchUnpaidSubscriptions().orEmpty()
    /**
     * Delegates to deleteUnpaidSubscriptions.
     */
    suspend fun deleteSubscriptions() = voiceDao.deleteUnpaidSubscriptions()
    suspend fun queryPrivacy(version: Int) = voiceDao.findPrivacy(version)
    suspend fun addPrivacy(info: PrivacyInfo) = voiceDao.addPrivacy(info)

    suspend fun fetchPrivacyInfo() = apiService.fetchPrivacy().data()
    suspend fun fetchRemoteVoices() = apiService.fetchVoiceItems().data()
    suspend fun fetchRemoteLangs() = apiService.fetchLangItems().data()
    suspend fun fetchRemoteBgms() = apiService.fetchVoiceBgm().data()
    suspend fun fetchPricelist() = apiService.fetchPriceItems().data()
    /**
     * The cast is unchecked and erased at runtime, so entries with null values go on to ApiService
     * unchanged; the same holds for fetchVoiceToken and generateRemoteOrder.
     */
    suspend fun fetchToken(params: HashMap<String, Any?>) = apiService.fetchToken(params as HashMap<String, Any>).data()
    suspend fun fetchVoiceToken(params: HashMap<String, Any?>) = apiService.fetchVoiceToken(params as HashMap<String, Any>).data()
    suspend fun verifyCode(params: HashMap<String, Any>) = apiService.verifyCode(params).data()
    suspend fun verifyOrder(params: HashMap<String, Any>) = apiService.verifyOrder(params).data()
    suspend fun deleteRemoteOrders(params: HashMap<String, Any>) = apiService.deleteRemoteOrders(params).data()
    /**
     * Neither suspend nor unwrapped by data: the caller gets ApiService's return value as it is,
     * and no ApiBaseException is thrown on failure.
     */
    fun generateRemoteOrder(params: HashMap<String, Any?>) = apiService.generateOrder(params as HashMap<String, Any>)
}
