/*
 * Pairs an optional OwnerTiketDto with an optional list of OwnerBalasanDto, both defaulting to
 * null.
 */
package com.welratix.hr.data.models

data class OwnerTiketDetailResponse(
    val tiket: OwnerTiketDto? = null,
    val balasan: List<OwnerBalasanDto>? = null
)
