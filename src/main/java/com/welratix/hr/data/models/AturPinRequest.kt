/*
 * PIN with its confirmation, plus an optional password that defaults to null.
 */
package com.welratix.hr.data.models

data class AturPinRequest(
    val pin: String,
    val pin_confirmation: String,
    val password: String? = null
)
