/*
 * Groups three nullable totals: an Int sukses and Long omzet and laba.
 */
package com.welratix.hr.data.models

data class OwnerPpobHariIni(
    val sukses: Int? = null,
    val omzet: Long? = null,
    val laba: Long? = null,
)
