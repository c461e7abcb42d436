/*
 * One instruction record; id defaults to 0, every other field to null.
 */
package com.welratix.hr.data.models

data class RslInstruksiDto(
    val id: Int = 0,
    val jumlah: Long? = null,
    val bank: String? = null,
    val rekening: String? = null,
    val atas_nama: String? = null,
    val batas: String? = null
)
