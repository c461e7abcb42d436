package com.welratix.hr.data.models

// ── Pelanggan ─────────────────────────────────────────

data class PelangganInfoDto(
    val id: Int,
    val kode: String?        = null,
    val nama: String?        = null,
    val no_hp: String?       = null,
    val email: String?       = null,
    val alamat: String?      = null,
    val status: String?      = null,
    val jatuh_tempo_tgl: Int? = null,
    val punya_pin: Boolean?  = null,
    val paket: PaketDto?     = null
)
