/*
 * Holds a jenis string and optional reseller and investor summaries, each null by default.
 */
package com.welratix.hr.data.models

data class RingkasanStafResponse(
    val jenis: String? = null,
    val reseller: ResellerRingkasDto? = null,
    val investor: InvestorRingkasDto? = null,
)
