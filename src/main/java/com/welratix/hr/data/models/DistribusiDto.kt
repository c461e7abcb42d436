/*
 * Holds a period, box, profit, percentage and share, each nullable and defaulting to null.
 */
package com.welratix.hr.data.models

data class DistribusiDto(
    val periode: String? = null,
    val box: String? = null,
    val untung_box: Long? = null,
    val persen: Double? = null,
    val bagian: Long? = null,
)
