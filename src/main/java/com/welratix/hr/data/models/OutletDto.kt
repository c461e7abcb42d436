package com.welratix.hr.data.models

/** Satu outlet reseller yang bisa dipilih staf (`panel/reseller/outlet`). */
data class OutletDto(
    val id: Int = 0,
    val nama: String? = null,
    val tagihan: Long? = null,
)
