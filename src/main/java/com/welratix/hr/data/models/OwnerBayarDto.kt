package com.welratix.hr.data.models

/** Pembayaran tagihan manual yang diperiksa owner (bukti transfer, acc/tolak). */
data class OwnerBayarDto(
    val id: Int = 0,
    val pelanggan: String? = null,
    val pelanggan_id: Int? = null,
    val kode: String? = null,
    val periode: String? = null,
    val jumlah: Long = 0,
    val metode: String? = null,
    val bank: String? = null,
    val atas_nama: String? = null,
    val referensi: String? = null,
    val tanggal: String? = null,
    val catatan: String? = null,
    val bukti: String? = null,
    /** pending / approved / rejected. */
    val status: String? = null,
    val alasan_tolak: String? = null,
)
