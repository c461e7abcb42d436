/*
 * Holds four optional fields, each null unless given, with total stored as a Long.
 */
package com.welratix.hr.data.models

data class TunggakanDto(
    val nama: String? = null,
    val no_hp: String? = null,
    val total: Long? = null,
    val jatuh_tempo: String? = null
)
