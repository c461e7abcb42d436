/*
 * Adds headers to each request passing through this interceptor: a bearer token read from the
 * token store on every call, a JSON Accept header and the app version name.
 */
package com.welratix.hr.data.network

import com.welratix.hr.BuildConfig
import com.welratix.hr.data.TokenStore
import okhttp3.Interceptor
import okhttp3.Response

internal class AuthInterceptor(private val tokenStore: TokenStore) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val token = tokenStore.ambilToken()
        val request = chain.request().newBuilder().apply {
            // A null or blank token means the request goes out without an Authorization header.
            if (!token.isNullOrBlank()) addHeader("Authorization", "Bearer $token")
            addHeader("Accept", "application/json")
            // Penanda versi app.
            addHeader("X-App-Versi", BuildConfig.VERSION_NAME)
        }.build()
        return chain.proceed(request)
    }
}
