package com.welratix.hr.data.network

import com.welratix.hr.BuildConfig
import com.welratix.hr.data.TokenStore
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Merangkai Retrofit + OkHttp untuk [ApiService].
 * Base URL dari BuildConfig.API_BASE_URL; system property `welratix.api.url` menggantinya
 * (dipakai saat run dan test terhadap API stand-in di mesin ini).
 */
object ApiClient {

    fun buat(
        tokenStore: TokenStore,
        onWajibUpdate: () -> Unit,
        onSesiInvalid: () -> Unit,
    ): ApiService {
        val http = OkHttpClient.Builder()
            .addInterceptor(AuthInterceptor(tokenStore))
            .addInterceptor(UnauthorizedInterceptor(onSesiInvalid, onWajibUpdate))
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
        return Retrofit.Builder()
            .baseUrl(System.getProperty("welratix.api.url") ?: BuildConfig.API_BASE_URL)
            .client(http)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
