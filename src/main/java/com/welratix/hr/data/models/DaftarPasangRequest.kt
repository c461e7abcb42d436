package com.welratix.hr.data.models

/**
 * Only nama and alamat are non-null; location, package and note accept null.
 */
data class DaftarPasangRequest(
    val nama       : String,
    val alamat     : String,
    val latitude   : Double?,
    val longitude  : Double?,
    val paket_id   : Int?,
    val paket_nama : String?,
    val catatan    : String?,
    // Nomor WhatsApp dan NIK dari form; null = tidak diisi (server memakai nomor akun).
    val no_hp      : String? = null,
    val nik        : String? = null,
)
