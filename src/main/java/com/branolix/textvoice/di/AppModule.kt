/*
 * Hilt module installed in the singleton component that supplies the API service, the Room
 * database and its DAO. The DAO provider takes the provided database as input, so Hilt resolves
 * the database first. None of the providers carry a scope annotation, so Hilt calls them again for
 * each injection. Any reuse must therefore come from the factories they call.
 */
package com.branolix.textvoice.di

import android.content.Context
import com.branolix.textvoice.data.db.VoiceDao
import com.branolix.textvoice.data.db.VoiceDatabase
import com.branolix.textvoice.service.ApiClient
import com.branolix.textvoice.service.ApiService
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
object AppModule {
    @Provides
    fun provideApiClient(@ApplicationContext context: Context ): ApiService {
        return ApiClient<ApiService>(context).create(ApiService::class.java)
    }

    @Provides
    fun provideServiceRepo(@ApplicationContext context: Context):VoiceDatabase {
        return VoiceDatabase.getInstance(context)
    }
    @Provides
    fun provideVoiceDao(voiceDatabase: VoiceDatabase):VoiceDao {
        return voiceDatabase.VoiceDao();
    }
}
