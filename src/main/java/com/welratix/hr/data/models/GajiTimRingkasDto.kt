package com.welratix.hr.data.models

/**
 * Rekap gaji tim satu periode: nominal total & yang sudah dibayar, plus jumlah slip per status.
 * Semua field boleh null.
 */
data class GajiTimRingkasDto(
    val total: Long? = null,
    val dibayar: Long? = null,
    val draft: Int? = null,
    val diajukan: Int? = null,
    val approved: Int? = null,
)
