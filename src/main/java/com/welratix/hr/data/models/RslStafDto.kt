/*
 * One RslStafResponse.data entry; only id and super_operator are non-null, defaulting to 0 and
 * false.
 */
package com.welratix.hr.data.models

data class RslStafDto(
    val id: Int = 0,
    val username: String? = null,
    val produk: String? = null,
    val status: String? = null,
    val permanen: Boolean? = null,
    val habis: String? = null,
    val super_operator: Boolean = false,
    val aktif: Int? = null,
)
