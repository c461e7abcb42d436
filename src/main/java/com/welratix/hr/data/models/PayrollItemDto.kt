/*
 * One payroll line: jenis, label, tipe and a nominal kept as text.
 */
package com.welratix.hr.data.models

data class PayrollItemDto(
    val jenis: String,
    val label: String,
    val nominal: String,
    val tipe: String
)
