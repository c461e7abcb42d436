package com.welratix.hr.data.models

/**
 * DTO untuk rekap penjualan per bulan.
 */
data class RslRekapDto(
    val bulan:   Int   = 0,
    val terjual: Int?  = null,
    val omzet:   Long? = null,
    val untung:  Long? = null,
    val modal:   Long? = null
)
