package com.welratix.hr.data.models

/** Respons { "message": "..." }. */
data class PesanResponse(val message: String? = null)
