/*
 * Holds a required token and AkunDto, plus two Boolean flags that default to null.
 */
package com.welratix.hr.data.models

data class LoginResponse(
    val token: String,
    val akun: AkunDto,
    val perlu_atur_pin: Boolean? = null,
    val perlu_buat_password: Boolean? = null,
)
