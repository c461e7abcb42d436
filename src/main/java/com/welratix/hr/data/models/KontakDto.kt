/*
 * Holds a contact's nama, a wa value and an optional list of RekeningDto entries.
 */
package com.welratix.hr.data.models

data class KontakDto(
    val nama: String? = null,
    val wa: String? = null,
    val rekening: List<RekeningDto>? = null,
)
