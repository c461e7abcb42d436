package com.welratix.hr.data.models

/**
 * Both fields are nullable and default to null, so it can be built with no arguments.
 */
data class CsDto(
    val wa:   String? = null,
    val jam:  String? = null
)
