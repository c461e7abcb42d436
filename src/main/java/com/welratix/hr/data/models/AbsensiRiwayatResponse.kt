/*
 * Groups AttendanceDto entries under one bulan string, and neither field accepts null.
 */
package com.welratix.hr.data.models

data class AbsensiRiwayatResponse(
    val bulan: String,
    val data: List<AttendanceDto>
)
