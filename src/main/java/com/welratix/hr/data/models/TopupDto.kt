package com.welratix.hr.data.models

/** Objek topup (`topup`). */
data class TopupDto(
    val ref: String? = null,
    val nominal: Long? = null,
    val status: String? = null,
    val status_label: String? = null,
    val metode: String? = null,
    val bayar: PpobBayarDto? = null,
    val diterima: Long? = null,
    val pesan: String? = null,
    val metode_label: String? = null,
    val biaya: Long? = null,
    val total: Long? = null,
    val otomatis: Boolean? = null,
    val cs: CsDto? = null,
    val dibuat: String? = null,
    val selesai: String? = null,
    val pemilik: String? = null,
    val pemilik_hp: String? = null,
    val jenis_pemilik: String? = null,
    val saldo_sekarang: Long? = null,
    val tagihan_bayar: Long? = null,
    val kode_unik: Int? = null,
    val lapor_at: String? = null,
    val bisa_konfirmasi: Boolean? = null,
)
