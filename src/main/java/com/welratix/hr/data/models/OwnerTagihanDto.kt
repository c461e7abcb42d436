/*
 * Groups four count-and-nominal pairs, each count an Int and its nominal a Long, all defaulting to
 * null.
 */
package com.welratix.hr.data.models

data class OwnerTagihanDto(
    val terbit: Int? = null,
    val terbit_nominal: Long? = null,
    val lunas: Int? = null,
    val lunas_nominal: Long? = null,
    val belum_lunas: Int? = null,
    val belum_lunas_nominal: Long? = null,
    val belum_terbit: Int? = null,
    val belum_terbit_nominal: Long? = null
)
