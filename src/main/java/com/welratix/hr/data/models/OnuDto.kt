/*
 * Holds four nullable strings with no defaults, so each must be passed, even if it is null.
 */
package com.welratix.hr.data.models

data class OnuDto(
    val serial: String?,
    val rx_power: String?,
    val wifi_ssid: String?,
    val manufacturer: String?
)
