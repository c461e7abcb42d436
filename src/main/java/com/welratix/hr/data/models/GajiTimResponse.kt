package com.welratix.hr.data.models

// ─── Gaji tim ───────────────────────────────────────────────────────────
data class GajiTimResponse(
    val periode: String? = null,
    val total: Long? = null,
    val belum_digenerate: Int? = null,
    val data: List<GajiTimDto>? = null,
    val ringkas: GajiTimRingkasDto? = null,
)
