/*
 * Holds an ok flag and pesan text, plus optional HTML, credential, count, instruksi and
 * RslVoucherItem fields, each null unless supplied.
 */
package com.welratix.hr.data.models

data class RslAksiResponse(
    val ok: Boolean? = null,
    val pesan: String? = null,
    val printHtml: String? = null,
    val username: String? = null,
    val password: String? = null,
    val quantity: Int? = null,
    val total: Int? = null,
    val instruksi: RslInstruksiDto? = null,
    val gagal: Int? = null,
    val daftar: List<RslVoucherItem>? = null,
)
