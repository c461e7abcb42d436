/*
 * Carries a nullable ke string and outlet number, both null unless given.
 */
package com.welratix.hr.data.models

data class PanelMasukRequest(
    val ke: String? = null,
    val outlet: Int? = null
)
