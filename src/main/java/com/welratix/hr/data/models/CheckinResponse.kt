package com.welratix.hr.data.models

/**
 * Carries a message and a nullable AttendanceDto; jarak_meter and radius_meter default to null
 * when absent.
 */
data class CheckinResponse(
    val message      : String,
    val absensi      : AttendanceDto?,
    val jarak_meter  : Double? = null,
    val radius_meter : Int?    = null
)
