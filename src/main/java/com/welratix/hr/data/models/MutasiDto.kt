/*
 * Holds one record where id defaults to 0 and every other field defaults to null, so any of them
 * may be left out.
 */
package com.welratix.hr.data.models

data class MutasiDto(
    val id: Long = 0,
    val jenis: String? = null,
    val label: String? = null,
    val jumlah: Long? = null,
    val saldo_akhir: Long? = null,
    val keterangan: String? = null,
    val ref: String? = null,
    val waktu: String? = null
)
