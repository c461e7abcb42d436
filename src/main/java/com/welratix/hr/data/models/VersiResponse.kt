/*
 * Holds three optional strings and a Boolean wajib flag, all null unless given.
 */
package com.welratix.hr.data.models

data class VersiResponse(
    val terbaru: String? = null,
    val min_versi: String? = null,
    val wajib: Boolean? = null,
    val url: String? = null
)
