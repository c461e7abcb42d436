/*
 * Request holder that needs non-null no_hp, kode and device_name, and an explicit nama that may be
 * null; the other four fields default to null.
 */
package com.welratix.hr.data.models

data class OtpVerifikasiRequest(
    val no_hp: String,
    val kode: String,
    val nama: String?,
    val device_name: String,
    val email: String? = null,
    val mode: String? = null,
    val password: String? = null,
    val password_confirmation: String? = null
)
