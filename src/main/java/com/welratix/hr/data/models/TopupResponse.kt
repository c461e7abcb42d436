package com.welratix.hr.data.models

/**
 * Pembungkus `{"topup":{...}}`.
 */
data class TopupResponse(
    val topup: TopupDto? = null,
)
