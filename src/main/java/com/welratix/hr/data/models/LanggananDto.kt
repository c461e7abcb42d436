/*
 * Pairs a customer_id, which is 0 when not given, with an optional nama.
 */
package com.welratix.hr.data.models

data class LanggananDto(
    val customer_id: Int = 0,
    val nama: String? = null,
)
