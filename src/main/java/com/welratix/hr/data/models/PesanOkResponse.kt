package com.welratix.hr.data.models

/** Pesan sukses: { "pesan": "..." } atau { "message": "..." }. */
data class PesanOkResponse(val message: String? = null, val pesan: String? = null) {
    /**
     * Prefers pesan over message, and falls back to "Berhasil." only when both are null.
     */
    val teks: String get() = pesan ?: message ?: "Berhasil."
}
