package com.welratix.hr.data.models

/** Porsi (persen) per box dan jenis. */
data class PorsiDto(
    val box: String? = null,
    val jenis: String? = null,
    val persen: Double? = null,
)
