/*
 * Holds three nullable fields that all default to null, so any field left out stays null.
 */
package com.welratix.hr.data.models

data class OtpKirimResponse(
    val message: String? = null,
    val lewat: String? = null,
    val berlaku_menit: Int? = null
)
