package com.welratix.hr.data.models

/** Daftar pembayaran manual (`owner/pembayaran?status=`). */
data class OwnerBayarListResponse(
    val items: List<OwnerBayarDto> = emptyList(),
)
