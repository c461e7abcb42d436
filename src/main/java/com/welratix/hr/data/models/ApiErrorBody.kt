package com.welratix.hr.data.models

/**
 * Tanggapan kesalahan API.
 * Field opsional (sisa_percobaan, jarak_meter, errors, ...) terisi sesuai kasus.
 */
data class ApiErrorBody(
    val message: String? = null,
    val reason: String? = null,
    val sisa_percobaan: Int? = null,
    val lock_menit: Int? = null,
    val jarak_meter: Double? = null,
    val radius_meter: Int? = null,
    /** Pesan kesalahan per-field. */
    val errors: Map<String, List<String>>? = null
) {
    /** Pesan error field pertama, lalu message, lalu pesan bawaan. */
    fun pesanTampil(): String =
        errors?.values?.firstOrNull()?.firstOrNull() ?: message ?: "Terjadi kesalahan. Coba lagi."
}
