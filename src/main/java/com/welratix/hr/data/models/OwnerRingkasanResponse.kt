/*
 * Data class holding one summary payload that nests tagihan, uang_masuk, pelanggan and a tunggakan
 * list; every field defaults to null.
 */
package com.welratix.hr.data.models

data class OwnerRingkasanResponse(
    val bulan: String? = null,
    val tagihan: OwnerTagihanDto? = null,
    val uang_masuk: UangMasukDto? = null,
    val pelanggan: OwnerPelangganDto? = null,
    val tiket_terbuka: Int? = null,
    val pembayaran_menunggu: Int? = null,
    val tunggakan: List<TunggakanDto>? = null,
    val pendaftaran_baru: Int? = null
)
