/*
 * Forms the middle of the tree with strings, two flags and a PpobBrandDto list, all nullable and
 * defaulting to null.
 */
package com.welratix.hr.data.models

data class PpobKategoriDto(
    val kode: String? = null,
    val nama: String? = null,
    val pasca: Boolean? = null,
    val butuh_cek_nama: Boolean? = null,
    val label_nomor: String? = null,
    val brand: List<PpobBrandDto>? = null,
)
