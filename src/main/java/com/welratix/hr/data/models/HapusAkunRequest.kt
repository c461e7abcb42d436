package com.welratix.hr.data.models

// ─── Hapus akun ─────────────────────────────────────────────────────────
data class HapusAkunRequest(val konfirmasi: String)
