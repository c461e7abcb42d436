/*
 * Holds a page of RslVoucherDto items; hitung maps string keys to counts, and every field is
 * nullable.
 */
package com.welratix.hr.data.models

data class RslVoucherResponse(
    val hitung: Map<String, Int>? = null,
    val data: List<RslVoucherDto>? = null,
    val hal: Int? = null,
    val hal_akhir: Int? = null,
)
