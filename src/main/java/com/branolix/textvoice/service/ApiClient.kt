/*
 * Builds a Retrofit instance over OkHttp and turns ApiService-style interfaces into callable
 * implementations.
 */
package com.branolix.textvoice.service

import android.content.Context

import com.google.gson.GsonBuilder

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class ApiClient<T>(context: Context) {
    private val client: OkHttpClient
    /**
     * Lenient parsing accepts loosely formed JSON, and serializeNulls writes null fields instead
     * of dropping them.
     */
    private val gson = GsonBuilder().setLenient().serializeNulls().create()

    /**
     * Property initializers and init blocks run in source order, so client is assigned before
     * retrofit below reads it.
     */
    init {
        client = OkHttpClient.Builder()
            .build()
    }

    private val retrofit = Retrofit.Builder()
        .baseUrl(System.getProperty("textvoice.api.url", ApiEndpoint.BASE_URL))
        .client(client)
        .addConverterFactory(ScalarsConverterFactory.create())
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()

    fun create(service: Class<T>): T {
        return retrofit.create(service)
    }
}
