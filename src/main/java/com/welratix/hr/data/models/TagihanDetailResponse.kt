package com.welratix.hr.data.models

// Detail Tagihan per Invoice
data class TagihanDetailResponse(
    val tagihan: TagihanDto? = null,
    val pembayaran: List<PembayaranDto>? = null,
    val bisa_bayar_online: Boolean? = null,
    val kontak: KontakDto? = null
)
