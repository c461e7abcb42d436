/*
 * Nullable staff attributes; is_finance is a Boolean? so null stays distinct from false.
 */
package com.welratix.hr.data.models

data class StafDto(
    val account_type: String? = null,
    val billing_role: String? = null,
    val jenjang: String? = null,
    val is_finance: Boolean? = null,
    val jam_masuk_standar: String? = null,
)
