package com.welratix.hr.data.models

/** Paket langganan pelanggan. */
data class PaketDto(
    val nama: String? = null,
    val harga: Long? = null,
    val download_mbps: Int? = null,
)
