/*
 * Holds jumlah and catatan for an action request; both default to null.
 */
package com.welratix.hr.data.models

data class OwnerPpobAksiRequest(
    val jumlah: Long? = null,
    val catatan: String? = null,
)
