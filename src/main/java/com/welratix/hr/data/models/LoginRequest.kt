/*
 * Carries no_hp, pin and device_name; all three are required, non-null strings.
 */
package com.welratix.hr.data.models

data class LoginRequest(
    val no_hp: String,
    val pin: String,
    val device_name: String,
)
