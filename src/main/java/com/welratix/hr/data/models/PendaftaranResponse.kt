package com.welratix.hr.data.models

/** { "message": "...", "pendaftaran": { ... } } */
data class PendaftaranResponse(val message: String? = null, val pendaftaran: PendaftaranDto? = null)
