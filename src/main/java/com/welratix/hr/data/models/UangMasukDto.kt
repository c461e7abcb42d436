/*
 * Pairs a Long total and an Int count with an optional list of MetodeDto entries, all null by
 * default.
 */
package com.welratix.hr.data.models

data class UangMasukDto(
    val total: Long? = null,
    val jumlah: Int? = null,
    val per_metode: List<MetodeDto>? = null
)
