/*
 * Holds an ok flag and three strings, all nullable and defaulting to null.
 */
package com.welratix.hr.data.models

data class PpobCekPlnResponse(
    val ok: Boolean? = null,
    val nama: String? = null,
    val daya: String? = null,
    val pesan: String? = null,
)
