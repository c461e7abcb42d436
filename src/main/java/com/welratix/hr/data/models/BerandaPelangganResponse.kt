package com.welratix.hr.data.models

/** Data beranda pelanggan. Semua field nullable. */
data class BerandaPelangganResponse(
    val pelanggan: PelangganInfoDto? = null,
    val tagihan_belum_lunas: List<TagihanDto>? = null,
    val total_belum_lunas: Long? = null,
    val pembayaran_terakhir: PembayaranDto? = null,
    val pembayaran_menunggu: Int? = null,
    val tiket_terbuka: Int? = null,
    val modem: ModemRingkasDto? = null,
    val kontak: KontakDto? = null,
)
