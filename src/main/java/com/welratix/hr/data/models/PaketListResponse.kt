/*
 * Pairs an optional PaketJualDto list with an optional KontakDto, both null by default.
 */
package com.welratix.hr.data.models

data class PaketListResponse(
    val data: List<PaketJualDto>? = null,
    val kontak: KontakDto? = null
)
