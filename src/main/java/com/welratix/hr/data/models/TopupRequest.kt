package com.welratix.hr.data.models

/** Body permintaan topup; `metode` boleh kosong. */
data class TopupRequest(
    val nominal: Long,
    val metode: String? = null,
)
