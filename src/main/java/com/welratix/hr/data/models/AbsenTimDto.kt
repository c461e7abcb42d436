package com.welratix.hr.data.models

/**
 * Absensi satu anggota tim.
 *
 * Beda dari AttendanceDto (yang untuk RIWAYAT absensi user sendiri) — DTO ini
 * menampilkan absensi anggota tim, plus status dan metode absen.
 */
data class AbsenTimDto(
    val id: Int,
    val nama: String? = null,
    val peran: String? = null,
    val no_hp: String? = null,
    val jam_masuk_standar: String? = null,

    val status: String? = null,
    val jam_masuk: String? = null,
    val jam_keluar: String? = null,

    val metode: String? = null,

    val catatan: String? = null,
)
