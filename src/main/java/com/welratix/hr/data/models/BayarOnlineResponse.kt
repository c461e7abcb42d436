package com.welratix.hr.data.models

/** Respons pembayaran online berisi URL. */
data class BayarOnlineResponse(
    val url: String? = null,
)
