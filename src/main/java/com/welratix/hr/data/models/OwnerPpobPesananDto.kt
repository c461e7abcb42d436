/*
 * Holds one PPOB order record as a plain value type with no logic; numeric amounts are Long, the
 * flags are Boolean, and the time-like fields stay as unparsed Strings.
 */
package com.welratix.hr.data.models

/**
 * Every property is nullable and defaults to null, so an instance can be built with any subset of
 * fields; being a data class, equality and copy cover all 34 properties, including the nested
 * rincian list.
 */
data class OwnerPpobPesananDto(
    val ref: String? = null,
    val jenis: String? = null,
    val produk: String? = null,
    val kategori: String? = null,
    val nomor: String? = null,
    val nama_pelanggan: String? = null,
    val periode: String? = null,
    val status: String? = null,
    val status_label: String? = null,
    val harga: Long? = null,
    val admin: Long? = null,
    val rincian: List<PpobLembarDto>? = null,
    val dibayar: Boolean? = null,
    val refund: String? = null,
    val dibuat: String? = null,
    val selesai: String? = null,
    val sumber: String? = null,
    val pembeli_nama: String? = null,
    val pembeli_hp: String? = null,
    val tagihan_bayar: Long? = null,
    val kode_unik: Int? = null,
    val batas_bayar: String? = null,
    val lapor_at: String? = null,
    val dibayar_at: String? = null,
    val sn_vendor: String? = null,
    val testing: Boolean? = null,
    val supplier: String? = null,
    val modal: Long? = null,
    val laba: Long? = null,
    val rc: String? = null,
    val pesan_vendor: String? = null,
    val refund_catatan: String? = null,
    val bisa_konfirmasi: Boolean? = null,
    val bisa_cek_ulang: Boolean? = null,
)
