/*
 * Holds six fields that are each nullable and default to null, so a record can be built with any
 * of them missing.
 */
package com.welratix.hr.data.models

data class PembayaranDto(
    val tanggal: String? = null,
    val jumlah: Long? = null,
    val metode: String? = null,
    val status: String? = null,
    val periode: String? = null,
    val nomor_tagihan: String? = null
)
