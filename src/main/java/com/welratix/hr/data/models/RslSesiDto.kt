package com.welratix.hr.data.models

// DTO untuk satu sesi aktif.

data class RslSesiDto(
    val username: String? = null,
    val profile: String? = null,
    val is_staff: Boolean? = null,
    val ip: String? = null,
    val mac: String? = null,
    val duration: String? = null,
    val bytes_in: String? = null,
    val bytes_out: String? = null
)
