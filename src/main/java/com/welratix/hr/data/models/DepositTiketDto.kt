/*
 * Holds one deposit ticket's amounts, transfer details, sender and status; id defaults to 0 and
 * every other property to null.
 */
package com.welratix.hr.data.models

data class DepositTiketDto(
    val id: Int = 0,
    val nominal: Long? = null,
    val transfer: Long? = null,
    val bank: String? = null,
    val metode: String? = null,
    val no_rekening: String? = null,
    val berita: String? = null,
    val nama_pengirim: String? = null,
    val status: String? = null,
    val dibuat: String? = null,
)
