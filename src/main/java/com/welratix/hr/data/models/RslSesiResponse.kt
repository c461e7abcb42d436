package com.welratix.hr.data.models

// Response wrapper untuk daftar sesi aktif.

data class RslSesiResponse(
    val count: Int? = null,
    val truncated: Boolean? = null,
    val sessions: List<RslSesiDto>? = null,
    val fetched_at: String? = null
)
