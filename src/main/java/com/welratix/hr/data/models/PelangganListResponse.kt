/*
 * Pairs aggregate stats with one page of items and its paging counters.
 */
package com.welratix.hr.data.models

data class PelangganListResponse(
    val stats: PelangganStatsDto,
    val data: List<PelangganListItemDto>,
    val current_page: Int,
    val last_page: Int,
    val total: Int
)
