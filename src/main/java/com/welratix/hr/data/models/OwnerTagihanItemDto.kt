/*
 * Only id is required and non-null; the other seven fields default to null when absent.
 */
package com.welratix.hr.data.models

data class OwnerTagihanItemDto(
    val id: Int,
    val nomor: String? = null,
    val periode: String? = null,
    val jatuh_tempo: String? = null,
    val total: Long? = null,
    val dibayar: Long? = null,
    val sisa: Long? = null,
    val status: String? = null
)
