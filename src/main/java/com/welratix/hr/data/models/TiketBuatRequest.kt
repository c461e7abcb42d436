/*
 * Requires judul and isi; prioritas is "medium" unless the caller passes another value.
 */
package com.welratix.hr.data.models

data class TiketBuatRequest(
    val judul: String,
    val isi: String,
    val prioritas: String = "medium",
)
