/*
 * Carries login, password and device_name; every field is a required, non-null string.
 */
package com.welratix.hr.data.models

data class MasukRequest(
    val login: String,
    val password: String,
    val device_name: String,
)
