/*
 * Carries one dashboard result: a nested outlet, Long and Int totals, and three DTO lists; every
 * field is nullable and defaults to null, so callers must handle missing values.
 */
package com.welratix.hr.data.models

data class RslDashboardResponse(
    val outlet: RslOutletDto? = null,
    val tagihan: Long? = null,
    val kredit: Long? = null,
    val deposit: Long? = null,
    val aktif_hari_ini: Int? = null,
    val belum_terjual: Int? = null,
    val terjual_bulan_ini: Int? = null,
    val untung_hari_ini: Long? = null,
    val untung_bulan_ini: Long? = null,
    val omzet_bulan_ini: Long? = null,
    val untung_tahun_ini: Long? = null,
    val omzet_tahun_ini: Long? = null,
    val rekap: List<RslRekapDto>? = null,
    val produk: List<RslProdukDto>? = null,
    val pengumuman: List<RslPengumumanDto>? = null
)
