/*
 * Describes one pesanan as plain values, with every field nullable and defaulting to null, so an
 * instance can be built with no arguments.
 */
package com.welratix.hr.data.models

/**
 * harga and admin are Long; rincian holds a list of PpobLembarDto and bayar holds one
 * PpobBayarDto, and either may be absent.
 */
data class PpobPesananDto(
    val ref: String? = null,
    val jenis: String? = null,
    val produk: String? = null,
    val kategori: String? = null,
    val nomor: String? = null,
    val nama_pelanggan: String? = null,
    val periode: String? = null,
    val status: String? = null,
    val status_label: String? = null,
    val sn: String? = null,
    val harga: Long? = null,
    val admin: Long? = null,
    val rincian: List<PpobLembarDto>? = null,
    val bayar: PpobBayarDto? = null,
    val dibayar: Boolean? = null,
    val pakai_saldo: Boolean? = null,
    val metode: String? = null,
    val refund: String? = null,
    val pesan: String? = null,
    val dibuat: String? = null,
    val selesai: String? = null,
)
