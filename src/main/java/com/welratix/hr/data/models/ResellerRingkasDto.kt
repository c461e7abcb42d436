/*
 * Flat holder mixing Long amounts and Int counts, all nullable and defaulting to null.
 */
package com.welratix.hr.data.models

/**
 * Data class equality compares all ten properties, so instances match only when every field
 * agrees.
 */
data class ResellerRingkasDto(
    val nama: String? = null,
    val mode: String? = null,
    val tagihan: Long? = null,
    val kredit: Long? = null,
    val deposit: Long? = null,
    val aktif_hari_ini: Int? = null,
    val belum_terjual: Int? = null,
    val terjual_bulan_ini: Int? = null,
    val untung_bulan_ini: Long? = null,
    val omzet_bulan_ini: Long? = null
)
