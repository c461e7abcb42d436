package com.welratix.hr.data.models

/** Daftar tiket gangguan (`owner/tiket?status=`). */
data class OwnerTiketListResponse(
    val items: List<OwnerTiketDto> = emptyList(),
)
