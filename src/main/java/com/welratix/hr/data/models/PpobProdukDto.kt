/*
 * Immutable record; every property has a default, so construction without arguments works.
 */
package com.welratix.hr.data.models

data class PpobProdukDto(
    val id: Int = 0,
    val nama: String? = null,
    val tipe: String? = null,
    val harga: Long? = null,
    val biaya_layanan: Long? = null,
    val keterangan: String? = null
)
