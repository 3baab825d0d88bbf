/*
 * Declares the HTTP endpoints that ApiClient.create turns into a working client. Suspend methods
 * return Response, so callers read the HTTP status, body or errorBody themselves, and a non-2xx
 * status does not throw; only transport or parsing failures do. POST methods send their HashMap as
 * form-encoded fields.
 */
package com.branolix.textvoice.service

import com.branolix.textvoice.domain.model.BgmItem
import com.branolix.textvoice.domain.model.LanguageModel
import com.branolix.textvoice.domain.model.LicenseInfo
import com.branolix.textvoice.domain.model.PriceItem
import com.branolix.textvoice.domain.model.PrivacyInfo
import com.branolix.textvoice.domain.model.SpeechLocale
import com.branolix.textvoice.domain.model.SpeechResult
import com.branolix.textvoice.domain.model.SpeechToken
import com.branolix.textvoice.domain.model.VerifyOrder

import java.util.HashMap

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

interface ApiService {

    /**
     * Response lets callers check isSuccessful before using the parsed list, which may be null.
     */
    @GET("api/android/voices")
    suspend fun fetchVoiceItems(): Response<List<SpeechLocale>>

    @GET("api/android/speechPrice")
    suspend fun fetchPriceItems(): Response<List<PriceItem>>

    @GET("api/android/privacy")
    suspend fun fetchPrivacy(): Response<PrivacyInfo>

    /**
     * Each map entry becomes one form field, and Retrofit rejects a null key or value.
     */
    @FormUrlEncoded
    @POST("api/android/speechToken")
    suspend fun fetchToken(
        @FieldMap params: HashMap<String, Any>,
    ): Response<SpeechToken>

    @GET("api/android/voiceLangs")
    suspend fun fetchLangItems(): Response<List<LanguageModel>>

    @GET("api/android/bgm")
    suspend fun fetchVoiceBgm(): Response<List<BgmItem>>

    /**
     * Form-encoded like fetchToken, but the body is parsed as SpeechResult instead of SpeechToken.
     */
    @FormUrlEncoded
    @POST("api/android/voiceToken")
    suspend fun fetchVoiceToken(
        @FieldMap params: HashMap<String, Any>,
    ): Response<SpeechResult>

    @FormUrlEncoded
    @POST("api/android/verifyVoiceOrder")
    suspend fun verifyOrder(
        @FieldMap params: HashMap<String, Any>,
    ): Response<VerifyOrder>

    @FormUrlEncoded
    @POST("api/android/verifyVoiceCode")
    suspend fun verifyCode(
        @FieldMap params: HashMap<String, Any>,
    ): Response<LicenseInfo>

    /**
     * Shares the VerifyOrder response type with verifyOrder and refreshTime.
     */
    @FormUrlEncoded
    @POST("api/android/deleteOrders")
    suspend fun deleteRemoteOrders(
        @FieldMap params: HashMap<String, Any>,
    ): Response<VerifyOrder>

    @FormUrlEncoded
    @POST("api/android/timecost")
    suspend fun refreshTime(
        @FieldMap params: HashMap<String, Any>,
    ): Response<VerifyOrder>

    /**
     * Not suspend: returns an unstarted Call that the caller must execute or enqueue, and the raw
     * body is left unparsed.
     */
    @FormUrlEncoded
    @POST("api/android/voiceOrder")
    fun generateOrder(
        @FieldMap params: HashMap<String, Any>,
    ): Call<ResponseBody>
}
