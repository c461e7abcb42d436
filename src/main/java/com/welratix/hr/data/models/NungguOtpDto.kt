/*
 * Holds three fields where id defaults to 0 and the other two default to null.
 */
package com.welratix.hr.data.models

data class NungguOtpDto(
    val id: Int = 0,
    val jumlah: Long? = null,
    val kedaluwarsa: String? = null
)
