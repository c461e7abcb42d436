/*
 * Wraps a nullable list of PpobPesananDto; an absent list stays null, not empty.
 */
package com.welratix.hr.data.models

data class PpobRiwayatResponse(
    val data: List<PpobPesananDto>? = null
)
