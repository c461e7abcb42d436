package com.welratix.hr.data.models

/** Perangkat jaringan dengan koordinat. */
data class PetaDeviceDto(
    val id: Int,
    val name: String,
    val type: String,
    val latitude: Double,
    val longitude: Double,
    val parent_id: String?,
    val customer_count: Int,
)
