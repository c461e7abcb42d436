/*
 * Groups a nullable metode string with a nullable jumlah as Int and nominal as Long.
 */
package com.welratix.hr.data.models

data class MetodeDto(
    val metode: String? = null,
    val jumlah: Int? = null,
    val nominal: Long? = null,
)
