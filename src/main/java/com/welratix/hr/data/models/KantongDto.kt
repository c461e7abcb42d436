package com.welratix.hr.data.models

/** Satu kantong saldo investor yang bisa ditarik. */
data class KantongDto(
    val kode: String = "",
    val label: String? = null,
    val tersedia: Long? = null,
)
