/*
 * Carries a filter string, String-keyed Int hitung counts and a list of OwnerPpobPesananDto.
 */
package com.welratix.hr.data.models

data class OwnerPpobListResponse(
    val filter: String? = null,
    val hitung: Map<String, Int?>? = null,
    val data: List<OwnerPpobPesananDto>? = null,
)
