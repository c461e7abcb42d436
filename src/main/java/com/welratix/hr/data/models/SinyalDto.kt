/*
 * Every field is nullable, so a missing ok or persen stays distinct from false or zero.
 */
package com.welratix.hr.data.models

data class SinyalDto(
    val rx: String? = null,
    val ok: Boolean? = null,
    val persen: Int? = null,
)
