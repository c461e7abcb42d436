/*
 * Holds one entry identified by a required Int id; every other field, including the nested rincian
 * list of GajiRincianDto, is nullable and defaults to null.
 */
package com.welratix.hr.data.models

data class GajiTimDto(
    val id: Int,
    val nama: String? = null,
    val peran: String? = null,
    val periode: String? = null,
    val status: String? = null,
    val total: Long? = null,
    val dibayar: Long? = null,
    val bisa_approve: Boolean? = null,
    val rincian: List<GajiRincianDto>? = null,
)
