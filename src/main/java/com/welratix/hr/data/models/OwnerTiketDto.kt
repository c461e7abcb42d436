package com.welratix.hr.data.models

/** Tiket gangguan pelanggan, dilihat owner. */
data class OwnerTiketDto(
    val id: Int = 0,
    val judul: String? = null,
    val isi: String? = null,
    /** open / in_progress / resolved / closed. */
    val status: String? = null,
    val pelanggan: String? = null,
    val pelanggan_id: Int? = null,
    val alamat: String? = null,
    val no_hp: String? = null,
    val dibuat: String? = null,
    val diperbarui: String? = null,
)
