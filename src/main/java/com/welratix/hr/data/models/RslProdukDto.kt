package com.welratix.hr.data.models

/**
 * DTO untuk satu produk beserta harga jual, modal, dan untung.
 */
data class RslProdukDto(
    val profile_id: Int = 0,
    val nama: String? = null,
    val durasi: String? = null,
    val kecepatan: String? = null,
    val harga_jual: Long? = null,
    val modal:      Long? = null,
    val untung:     Long? = null
)
