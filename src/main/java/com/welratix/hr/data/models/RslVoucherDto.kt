/*
 * Immutable voucher record; since every property has a default, Kotlin also generates a
 * no-argument constructor.
 */
package com.welratix.hr.data.models

data class RslVoucherDto(
    val id: Int = 0,
    val kode: String? = null,
    val produk: String? = null,
    val status: String? = null,
    val batch: String? = null,
    val dibuat: String? = null,
    val aktif: String? = null,
    val habis: String? = null,
)
