/*
 * Wraps a nullable PembayaranDto list, where null means no list was given, unlike an empty one.
 */
package com.welratix.hr.data.models

data class RiwayatResponse(
    val data: List<PembayaranDto>? = null,
)
