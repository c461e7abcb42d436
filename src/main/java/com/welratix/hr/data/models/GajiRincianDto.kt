/*
 * Holds one line item: label, jenis, tipe and nominal, all nullable and null by default.
 */
package com.welratix.hr.data.models

data class GajiRincianDto(
    val label: String? = null,
    val jenis: String? = null,
    val tipe: String? = null,
    val nominal: Long? = null,
)
