package com.welratix.hr.data.models

/** Lokasi pemasangan pelanggan. */
data class LokasiDto(
    val alamat: String? = null,
)
