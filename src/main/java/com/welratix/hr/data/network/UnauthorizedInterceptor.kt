package com.welratix.hr.data.network

import okhttp3.Interceptor
import okhttp3.Response

/** HTTP 401 (pada request ber-Authorization) → onUnauthorized; 426 → onWajibUpdate. */
internal class UnauthorizedInterceptor(
    private val onUnauthorized: () -> Unit,
    private val onWajibUpdate: () -> Unit
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // The response is passed back unchanged after either callback, so callers still see the
        // 401 or 426 themselves.
        val response = chain.proceed(chain.request())
        // 401 dari request tanpa header Authorization tidak dianggap sesi habis.
        if (response.code == 401 && chain.request().header("Authorization") != null) {
            onUnauthorized()
        }
        // 426 Upgrade Required → wajib update.
        if (response.code == 426) onWajibUpdate()
        return response
    }
}
