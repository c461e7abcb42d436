package com.welratix.hr.data.models

/**
 * Response absensi tim.
 *
 * - `tanggal` = tanggal yang ditampilkan
 * - `ringkas` = angka ringkasan
 * - `data` = list per staf
 */
data class AbsenTimResponse(
    val tanggal: String? = null,
    val ringkas: RingkasAbsenDto? = null,
    val data: List<AbsenTimDto>? = null,
)
