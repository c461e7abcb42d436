/*
 * Pairs a name with a PpobProdukDto list, both nullable and defaulting to null.
 */
package com.welratix.hr.data.models

data class PpobBrandDto(
    val nama: String? = null,
    val produk: List<PpobProdukDto>? = null,
)
