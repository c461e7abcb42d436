/*
 * Outlet record whose id defaults to 0; text fields default to null.
 */
package com.welratix.hr.data.models

data class RslOutletDto(
    val id: Int = 0,
    val nama_bisnis: String? = null,
    val pemilik: String? = null,
    val mode: String? = null
)
