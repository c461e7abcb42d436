/*
 * Pairs a box label with a Long nilai; both fields are nullable and default to null.
 */
package com.welratix.hr.data.models

data class BoxNilaiDto(
    val box: String? = null,
    val nilai: Long? = null,
)
