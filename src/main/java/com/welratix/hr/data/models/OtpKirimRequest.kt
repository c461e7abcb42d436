/*
 * Request holder where no_hp is a required non-null string and the other two fields default to
 * null.
 */
package com.welratix.hr.data.models

data class OtpKirimRequest(
    val no_hp: String,
    val mode: String? = null,
    val email: String? = null,
)
