package com.welratix.hr.data.models

/** Paket internet yang dijual (`paket`). */
data class PaketJualDto(
    val id: Int = 0,
    val nama: String? = null,
    val harga: Long? = null,
    val kecepatan: String? = null,
    val deskripsi: String? = null,
)
