package com.welratix.hr.data.models

/** Topup saldo pembeli yang perlu dicek owner; hitung per filter (perlu_cek, menunggu, semua). */
data class OwnerTopupListResponse(
    val hitung: Map<String, Int>? = null,
    val data: List<TopupDto>? = null,
)
