/*
 * id defaults to 0; jumlah is a nullable Long and all text fields default to null.
 */
package com.welratix.hr.data.models

data class TarikRiwayatDto(
    val id: Int = 0,
    val jumlah: Long? = null,
    val bank: String? = null,
    val atas_nama: String? = null,
    val status: String? = null,
    val status_label: String? = null,
    val catatan: String? = null,
    val waktu: String? = null,
)
