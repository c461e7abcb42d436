/*
 * Compact row record held in OwnerPelangganListResponse.data; only id is required, so online can
 * be true, false or null.
 */
package com.welratix.hr.data.models

data class OwnerPelangganItemDto(
    val id: Int,
    val kode: String? = null,
    val nama: String? = null,
    val no_hp: String? = null,
    val alamat: String? = null,
    val paket: String? = null,
    val status: String? = null,
    val online: Boolean? = null,
    val tagihan_belum: Int? = null,
    val tunggakan: Long? = null,
)
