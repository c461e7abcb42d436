/*
 * Wraps a single required AkunDto under the akun field.
 */
package com.welratix.hr.data.models

data class MeResponse(
    val akun: AkunDto,
)
