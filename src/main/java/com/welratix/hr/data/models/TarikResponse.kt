/*
 * Holds an id, a pesan text and an ok flag, all nullable and defaulting to null.
 */
package com.welratix.hr.data.models

data class TarikResponse(
    val id: Int? = null,
    val pesan: String? = null,
    val ok: Boolean? = null,
)
