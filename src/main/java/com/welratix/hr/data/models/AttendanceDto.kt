/*
 * One attendance entry; clock-in and clock-out times, note and lateness minutes may be null.
 */
package com.welratix.hr.data.models

data class AttendanceDto(
    val id: Int,
    val tanggal: String,
    val jam_masuk: String?,
    val jam_keluar: String?,
    val metode: String,
    val status: String,
    val catatan: String?,
    val telat_menit: Int? = null
)
