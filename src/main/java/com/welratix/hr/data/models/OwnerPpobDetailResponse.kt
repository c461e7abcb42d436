/*
 * Wraps one nullable OwnerPpobPesananDto together with a nullable ok flag and pesan text.
 */
package com.welratix.hr.data.models

data class OwnerPpobDetailResponse(
    val ok: Boolean? = null,
    val pesan: String? = null,
    val pesanan: OwnerPpobPesananDto? = null,
)
