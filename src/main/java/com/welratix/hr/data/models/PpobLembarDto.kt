/*
 * Holds three strings, each nullable and defaulting to null.
 */
package com.welratix.hr.data.models

data class PpobLembarDto(
    val periode: String? = null,
    val nilai_tagihan: String? = null,
    val denda: String? = null
)
