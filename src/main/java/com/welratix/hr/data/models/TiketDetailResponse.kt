/*
 * Pairs a nullable TiketDto with a nullable list of BalasanDto entries.
 */
package com.welratix.hr.data.models

data class TiketDetailResponse(
    val tiket: TiketDto? = null,
    val balasan: List<BalasanDto>? = null,
)
