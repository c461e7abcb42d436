/*
 * Bundles deposit data for one response: saldo figures, bank names, DepositTiketDto tickets and
 * text fields.
 */
package com.welratix.hr.data.models

/**
 * Every property is nullable with a null default, so callers must handle any field being absent.
 */
data class OwnerDepositResponse(
    val saldo: Long? = null,
    val saldo_waktu: String? = null,
    val batas_saldo: Long? = null,
    val bank: List<String>? = null,
    val nama_pengirim: String? = null,
    val data: List<DepositTiketDto>? = null,
    val supplier: String? = null,
    val petunjuk: String? = null,
    val nomor_tetap: String? = null,
)
