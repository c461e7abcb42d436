/*
 * Groups three nullable strings, all defaulting to null, as one value.
 */
package com.welratix.hr.data.models

data class PpobRekeningDto(
    val bank: String? = null,
    val nomor: String? = null,
    val nama: String? = null
)
