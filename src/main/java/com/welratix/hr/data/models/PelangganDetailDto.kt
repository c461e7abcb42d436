/*
 * Immutable customer detail record whose non-null fields are id, customer_id, name, status and
 * is_online.
 */
package com.welratix.hr.data.models

data class PelangganDetailDto(
    val id: Int,
    val customer_id: String,
    val name: String,
    val phone: String?,
    val address: String?,
    val pppoe_username: String?,
    val pppoe_password: String?,
    val package_name: String?,
    val price: Int?,
    val status: String,
    val is_online: Boolean,
    val latitude: Double?,
    val longitude: Double?,
    val onu: OnuDto?
)
