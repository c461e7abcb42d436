/*
 * id is required and non-null; all other fields are nullable Strings defaulting to null.
 */
package com.welratix.hr.data.models

data class TiketDto(
    val id: Int,
    val judul: String? = null,
    val isi: String? = null,
    val status: String? = null,
    val prioritas: String? = null,
    val dibuat: String? = null,
    val diperbarui: String? = null,
)
