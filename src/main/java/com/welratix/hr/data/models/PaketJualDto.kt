package com.welratix.hr.data.models

/** Paket internet yang dijual (`paket`). */
data class PaketJualDto(
    val id: Int = 0,
    val nama: String? = null,
    val hargaBulanan: Long = 0,
    val kecepatan: String? = null,
    val deskripsi: String? = null,
)
