/*
 * Optional message plus an optional account, both default to null when absent.
 */
package com.welratix.hr.data.models

data class AturPasswordResponse(
    val message: String? = null,
    val akun: AkunDto? = null
)
