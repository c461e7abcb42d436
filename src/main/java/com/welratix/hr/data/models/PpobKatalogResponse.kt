/*
 * Tops a nested tree with an aktif flag and a PpobKategoriDto list, both nullable.
 */
package com.welratix.hr.data.models

data class PpobKatalogResponse(
    val aktif: Boolean? = null,
    val kategori: List<PpobKategoriDto>? = null,
)
