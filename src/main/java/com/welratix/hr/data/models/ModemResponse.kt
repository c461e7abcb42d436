/*
 * Every field defaults to null, so any subset may be absent; sinyal and wifi hold nested SinyalDto
 * and WifiDto values.
 */
package com.welratix.hr.data.models

data class ModemResponse(
    val terdaftar: Boolean? = null,
    val status: String? = null,
    val sejak: String? = null,
    val error: String? = null,
    val model: String? = null,
    val sinyal: SinyalDto? = null,
    val uptime: String? = null,
    val perangkat_terhubung: Int? = null,
    val wifi: WifiDto? = null,
)
