package com.welratix.hr.data.models

/** Customer dengan lokasi. */
data class PetaCustomerDto(
    val id: Int,
    val customer_id: String,
    val name: String,
    val phone: String?,
    val address: String?,
    val lat: Double,
    val lng: Double,
    val status: String,
    val package_name: String?,
    val is_online: Boolean,
    val odp_id: Int?,
)
