/*
 * Holds four optional Int counts: aktif, online, suspend and baru_bulan_ini.
 */
package com.welratix.hr.data.models

data class OwnerPelangganDto(
    val aktif: Int? = null,
    val online: Int? = null,
    val suspend: Int? = null,
    val baru_bulan_ini: Int? = null
)
