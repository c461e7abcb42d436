/*
 * Wraps a nullable PendaftaranDto list that stays null, not empty, when it is omitted.
 */
package com.welratix.hr.data.models

data class PendaftaranListResponse(
    val data: List<PendaftaranDto>? = null
)
