/*
 * Holds one list entry whose id, customer_id, name, status and is_online are required, while
 * phone, address and package_name may be null.
 */
package com.welratix.hr.data.models

data class PelangganListItemDto(
    val id: Int,
    val customer_id: String,
    val name: String,
    val phone: String?,
    val address: String?,
    val status: String,
    val package_name: String?,
    val is_online: Boolean
)
