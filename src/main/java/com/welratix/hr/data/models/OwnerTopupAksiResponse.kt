package com.welratix.hr.data.models

/** Hasil konfirmasi/tolak topup oleh owner. */
data class OwnerTopupAksiResponse(
    val ok: Boolean = false,
    val pesan: String? = null,
    val topup: TopupDto? = null,
)
