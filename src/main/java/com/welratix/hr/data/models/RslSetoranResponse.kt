/*
 * Groups three Long amounts, mode, mesin, instruksi and riwayat; every field is nullable and
 * defaults to null.
 */
package com.welratix.hr.data.models

data class RslSetoranResponse(
    val tagihan: Long? = null,
    val kredit: Long? = null,
    val deposit: Long? = null,
    val mode: String? = null,
    val mesin: Boolean? = null,
    val instruksi: RslInstruksiDto? = null,
    val riwayat: List<RslSetoranItemDto>? = null
)
