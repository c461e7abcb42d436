package com.welratix.hr.data.models

// --- Ticket DTOs ---

data class TiketBalasRequest(
    val pesan: String,
)
