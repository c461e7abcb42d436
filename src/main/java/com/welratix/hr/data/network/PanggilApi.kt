package com.welratix.hr.data.network

import com.google.gson.Gson
import com.welratix.hr.data.ApiResult
import com.welratix.hr.data.models.ApiErrorBody
import retrofit2.Response
import java.io.IOException
import kotlin.coroutines.cancellation.CancellationException

/**
 * Jalankan satu panggilan API dan bungkus hasilnya: 2xx → [ApiResult.Success];
 * status lain → [ApiResult.Error] dengan pesan, kode HTTP dan reason dari [ApiErrorBody];
 * gagal jaringan / body tak terbaca → [ApiResult.Error] dengan pesan yang bisa dibaca.
 */
suspend fun <T> panggilApi(block: suspend () -> Response<T>): ApiResult<T> = try {
    val respon = block()
    val body = respon.body()
    when {
        !respon.isSuccessful -> galatDari(respon)
        body != null -> ApiResult.Success(body)
        else -> ApiResult.Error("Tanggapan server kosong.", respon.code())
    }
} catch (e: IOException) {
    ApiResult.Error("Tidak ada jaringan. Periksa koneksi lalu coba lagi.")
} catch (e: CancellationException) {
    throw e
} catch (e: RuntimeException) {
    ApiResult.Error("Tanggapan server tidak terbaca.")
}

/** Seperti [panggilApi], tapi body-nya diabaikan. */
suspend fun panggilApiUnit(block: suspend () -> Response<Unit>): ApiResult<Unit> = try {
    val respon = block()
    if (respon.isSuccessful) ApiResult.Success(Unit) else galatDari(respon)
} catch (e: IOException) {
    ApiResult.Error("Tidak ada jaringan. Periksa koneksi lalu coba lagi.")
} catch (e: CancellationException) {
    throw e
} catch (e: RuntimeException) {
    ApiResult.Error("Tanggapan server tidak terbaca.")
}

private fun galatDari(respon: Response<*>): ApiResult.Error {
    val galat = try {
        respon.errorBody()?.charStream()?.use { Gson().fromJson(it, ApiErrorBody::class.java) }
    } catch (e: Exception) {
        null
    } ?: ApiErrorBody()
    return ApiResult.Error(galat.pesanTampil(), respon.code(), galat.reason)
}
