/*
 * Converts raw API strings and numbers into Indonesian display text: rupiah amounts, dates, times
 * and month-year period labels. The string formatters fall back to "-", "Rp 0" or the raw input
 * instead of throwing.
 */
package com.welratix.hr.ui.common

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/** "50000" -> "Rp 50.000" (pemisah ribuan titik). */
fun String?.toRupiah(): String {
    // Null or non-numeric input becomes 0.0, so it renders as "Rp 0".
    val angka = this?.toDoubleOrNull() ?: 0.0
    return "Rp ${rupiahFormat.format(angka)}"
}

fun Double.toRupiah(): String = "Rp ${rupiahFormat.format(this)}"

/**
 * Uses US symbols with the grouping separator swapped to '.', and the pattern shows no fraction
 * digits, so 1234567.6 renders as "1.234.568".
 */
private val rupiahFormat = DecimalFormat(
    "#,##0",
    DecimalFormatSymbols(Locale.US).apply { groupingSeparator = '.' },
)

/** "2026-07-06" -> "06/07/2026". Aman bila format tak sesuai -> kembalikan mentah. */
fun tanggalIndo(tanggal: String?): String {
    // A value like "2026-07" is too short and gives "-". A timestamp like "2026-07-06T08:00:00" is
    // cut to its first 10 characters.
    if (tanggal.isNullOrBlank() || tanggal.length < 10) return "-"
    val bagian = tanggal.substring(0, 10).split("-")
    if (bagian.size < 3) return tanggal
    val (tahun, bulan, tgl) = bagian
    return "$tgl/$bulan/$tahun"
}

/** "08:00:00" -> "08:00". Mengambil 5 karakter pertama jam. */
fun jamSaja(jam: String?): String {
    if (jam.isNullOrBlank() || jam.length < 5) return "-"
    return jam.substring(0, 5)
}

private val namaBulanIndo = arrayOf(
    "Januari", "Februari", "Maret", "April", "Mei", "Juni",
    "Juli", "Agustus", "September", "Oktober", "November", "Desember",
)

/** "2026-07" -> "Juli 2026" (label periode rekap). */
fun labelBulanIndo(periode: String): String {
    val bagian = periode.split("-")
    val idx = bagian.getOrNull(1)?.toIntOrNull()?.minus(1)
    // For "2026-07", index 6 gives "Juli 2026". A month of "13", a missing month or a third
    // dash-separated part returns periode unchanged.
    return if (bagian.size == 2 && idx != null && idx in namaBulanIndo.indices) {
        "${namaBulanIndo[idx]} ${bagian[0]}"
    } else periode
}
