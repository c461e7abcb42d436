package com.welratix.hr.data.models

/** Satu titik grafik: label bulan & nilai. */
data class TitikGrafikDto(
    val bulan: String? = null,
    val nilai: Long? = null,
)
