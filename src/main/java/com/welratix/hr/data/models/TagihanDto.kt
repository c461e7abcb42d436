package com.welratix.hr.data.models

// Satu tagihan (invoice) beserta rinciannya
data class TagihanDto(
    val id: Int,
    val nomor: String? = null,
    val periode: String? = null,
    val terbit: String? = null,
    val jatuh_tempo: String? = null,
    val total: Long? = null,
    val nominal_transfer: Long? = null,
    val sisa: Long? = null,                    // sisa belum dibayar
    val status: String? = null,
    val diskon: Long? = null,
    val pajak: Long? = null,
    val rincian: List<RincianDto>? = null
)
