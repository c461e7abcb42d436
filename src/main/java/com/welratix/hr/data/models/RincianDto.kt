/*
 * Pairs nullable nama with nullable Long jumlah; both default to null.
 */
package com.welratix.hr.data.models

data class RincianDto(
    val nama: String? = null,
    val jumlah: Long? = null
)
