package com.welratix.hr.data.models

/** Daftar outlet panel reseller. */
data class OutletResponse(
    val data: List<OutletDto>? = null,
)
