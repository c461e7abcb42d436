/*
 * Immutable holder for one detail record: id is required, and every other field, lat/lng and harga
 * included, defaults to null when absent.
 */
package com.welratix.hr.data.models

data class OwnerPelangganInfoDto(
    val id: Int,
    val kode: String? = null,
    val nama: String? = null,
    val no_hp: String? = null,
    val email: String? = null,
    val alamat: String? = null,
    val lat: Double? = null,
    val lng: Double? = null,
    val status: String? = null,
    val paket: String? = null,
    val harga: Long? = null,
    val jatuh_tempo_tgl: Int? = null,
    val pppoe: String? = null,
    val onu_sn: String? = null,
    val terdaftar: String? = null,
)
