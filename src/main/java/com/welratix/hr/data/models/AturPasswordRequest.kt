/*
 * New password with its confirmation; old password and email default to null.
 */
package com.welratix.hr.data.models

data class AturPasswordRequest(
    val password: String,
    val password_confirmation: String,
    val password_lama: String? = null,
    val email: String? = null
)
