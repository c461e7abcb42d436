/*
 * Wraps one nomor string, which must be given and cannot be null.
 */
package com.welratix.hr.data.models

data class PpobCekPlnRequest(
    val nomor: String,
)
