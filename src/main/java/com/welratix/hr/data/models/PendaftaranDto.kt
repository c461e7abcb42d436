/*
 * Only id is required, while the other nine fields, coordinates included, are nullable and default
 * to null.
 */
package com.welratix.hr.data.models

data class PendaftaranDto(
    val id: Int,
    val nama: String? = null,
    val no_hp: String? = null,
    val alamat: String? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val paket: String? = null,
    val catatan: String? = null,
    val status: String? = null,
    val dibuat: String? = null
)
