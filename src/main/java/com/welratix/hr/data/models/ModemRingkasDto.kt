/*
 * Holds two nullable strings that both default to null, so it can be built with no arguments.
 */
package com.welratix.hr.data.models

data class ModemRingkasDto(
    val status: String? = null,
    val sejak: String? = null
)
