/*
 * Immutable payroll summary row, with total_nominal held as a String, not a number.
 */
package com.welratix.hr.data.models

data class PayrollRingkasDto(
    val id: Int,
    val periode: String,
    val status: String,
    val total_nominal: String
)
