/*
 * Holds the same three nullable string fields as PpobRekeningDto, but as a separate type.
 */
package com.welratix.hr.data.models

data class RekeningDto(
    val bank: String? = null,
    val nomor: String? = null,
    val nama: String? = null
)
