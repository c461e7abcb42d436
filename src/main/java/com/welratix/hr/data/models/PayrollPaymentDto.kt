/*
 * Immutable record of one payroll payment; only catatan and dibayar_pada may be null.
 */
package com.welratix.hr.data.models

data class PayrollPaymentDto(
    val nominal: String,
    val metode: String,
    val catatan: String?,
    val dibayar_pada: String?
)
