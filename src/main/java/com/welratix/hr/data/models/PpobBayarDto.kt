/*
 * Carries a Long amount, an Int code, a nested PpobRekeningDto and three other fields, all
 * nullable and defaulting to null.
 */
package com.welratix.hr.data.models

data class PpobBayarDto(
    val jumlah: Long? = null,
    val kode_unik: Int? = null,
    val rekening: PpobRekeningDto? = null,
    val batas: String? = null,
    val sudah_lapor: Boolean? = null,
    val url: String? = null,
)
