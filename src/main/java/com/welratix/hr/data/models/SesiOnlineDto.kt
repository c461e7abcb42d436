/*
 * Immutable pair of nullable strings; data class equality compares both ip and sejak.
 */
package com.welratix.hr.data.models

data class SesiOnlineDto(
    val ip: String? = null,
    val sejak: String? = null,
)
