/*
 * Wraps a nullable list of TiketDto under data, defaulting to null.
 */
package com.welratix.hr.data.models

data class TiketListResponse(
    val data: List<TiketDto>? = null,
)
