package com.welratix.hr.data.models

/** Body aksi PPOB: bayar dan PIN. */
data class PpobAksiRequest(
    val bayar: String? = null,
    val pin: String? = null,
)
