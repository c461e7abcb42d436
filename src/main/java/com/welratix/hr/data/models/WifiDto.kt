/*
 * Holds an ssid string and a password string, both null when omitted.
 */
package com.welratix.hr.data.models

data class WifiDto(val ssid: String? = null, val password: String? = null)
