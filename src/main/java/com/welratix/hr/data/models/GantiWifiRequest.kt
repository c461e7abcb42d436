/*
 * Carries an ssid and a password, both required non-null strings.
 */
package com.welratix.hr.data.models

data class GantiWifiRequest(val ssid: String, val password: String)
