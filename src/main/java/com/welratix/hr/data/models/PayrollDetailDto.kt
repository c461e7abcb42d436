/*
 * Holds a full payroll record with item and payment lists; total_nominal is a String while paid
 * amounts are Doubles.
 */
package com.welratix.hr.data.models

data class PayrollDetailDto(
    val id: Int,
    val periode: String,
    val periode_label: String,
    val status: String,
    val total_nominal: String,
    val total_dibayar: Double,
    val sisa_bayar: Double,
    val persen_dibayar: Int,
    val approved_at: String?,
    val dibayar_at: String?,
    val items: List<PayrollItemDto>,
    val pembayaran: List<PayrollPaymentDto>
)
