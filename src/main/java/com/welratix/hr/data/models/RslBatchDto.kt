/*
 * One batch row with batch and produk strings, nullable integer counts, and dibuat kept as a plain
 * string.
 */
package com.welratix.hr.data.models

data class RslBatchDto(
    val batch: String? = null,
    val produk: String? = null,
    val total: Int? = null,
    val belum: Int? = null,
    val aktif: Int? = null,
    val habis: Int? = null,
    val dibuat: String? = null,
)
