/*
 * Builds an RSL report as multipart parts and sends it through api.rslLapor, returning the raw
 * Retrofit Response. Text fields go as text/plain parts, and the photo goes as an optional part
 * named proof.
 */
package com.welratix.hr.data

import com.welratix.hr.data.models.RslAksiResponse

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

import retrofit2.Response

/** Kirim laporan RSL sebagai multipart; foto bukti hanya disertakan kalau ada. */
internal suspend fun AppRepository.rslLaporCall(
    foto: ByteArray?,
    outlet: Int?,
    jumlah: Long,
    tanggal: String,
    catatan: String,
    namaFoto: String?,
): Response<RslAksiResponse> {
    val textMediaType = "text/plain".toMediaType()
    // A null foto means no file part is sent; a missing namaFoto falls back to bukti.jpg.
    val fotoPart = if (foto != null) {
        MultipartBody.Part.createFormData(
            name = "proof",
            filename = namaFoto ?: "bukti.jpg",
            body = foto.toRequestBody("image/*".toMediaType()),
        )
    } else {
        null
    }
    // A null outlet is sent as the text 0.
    return api.rslLapor(
        (outlet ?: 0).toString().toRequestBody(textMediaType),
        jumlah.toString().toRequestBody(textMediaType),
        tanggal.toRequestBody(textMediaType),
        catatan.toRequestBody(textMediaType),
        fotoPart,
    )
}
