package com.welratix.hr.data.models

// ─── List pelanggan ───────────────────────────────────────────────────────────
data class OwnerPelangganListResponse(
    val total: Int? = null,
    val hal: Int? = null,
    val ada_lagi: Boolean? = null,
    val data: List<OwnerPelangganItemDto>? = null,
)
