/*
 * Holds one bank entry; kode is non-null, while nama and ewallet are nullable and default to null.
 */
package com.welratix.hr.data.models

data class BankDto(
    val kode: String = "",
    val nama: String? = null,
    val ewallet: Boolean? = null,
)
