package com.welratix.hr.data.models

// Model untuk response status absensi hari ini
data class StatusHariIniResponse(
    val tanggal: String,
    val sudah_checkin: Boolean,
    val sudah_checkout: Boolean,
    val dari_fingerprint: Boolean,
    val absensi: AttendanceDto?, // Bisa null
    val geofence: GeofenceDto
)
