/*
 * Carries five non-null integer counts that PelangganListResponse exposes as its stats.
 */
package com.welratix.hr.data.models

data class PelangganStatsDto(
    val total: Int,
    val aktif: Int,
    val online: Int,
    val suspend: Int,
    val terminate: Int
)
