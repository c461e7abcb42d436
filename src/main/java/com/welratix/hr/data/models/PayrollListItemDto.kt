/*
 * Summary payroll row like PayrollDetailDto but without items, payments or paid totals.
 */
package com.welratix.hr.data.models

data class PayrollListItemDto(
    val id: Int,
    val periode: String,
    val periode_label: String,
    val status: String,
    val total_nominal: String,
    val approved_at: String?,
    val dibayar_at: String?
)
