/*
 * Carries a nullable url and judul, both null when not supplied.
 */
package com.welratix.hr.data.models

data class PanelMasukResponse(
    val url: String? = null,
    val judul: String? = null
)
