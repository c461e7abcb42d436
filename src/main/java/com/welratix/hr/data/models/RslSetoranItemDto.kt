/*
 * One entry of RslSetoranResponse.riwayat; every field has a default, so a no-argument constructor
 * exists.
 */
package com.welratix.hr.data.models

data class RslSetoranItemDto(
    val id: Int = 0,
    val jumlah: Long? = null,
    val metode: String? = null,
    val status: String? = null,
    val jenis: String? = null,
    val catatan: String? = null,
    val tanggal: String? = null
)
