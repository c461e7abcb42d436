package com.welratix.hr.data.models

/** Ringkasan investor. */
data class InvestorRingkasDto(
    val nama: String? = null,
    val saldo: Long? = null,
    val bagi_hasil_bulan_ini: Long? = null,
    val total_masuk: Long? = null,
    val total_ditarik: Long? = null,
    val tarik_menunggu: Int? = null,
)
