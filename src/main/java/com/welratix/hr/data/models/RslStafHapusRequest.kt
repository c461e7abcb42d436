package com.welratix.hr.data.models

/** Hapus akun staf hotspot outlet (`reseller/staf/hapus`). */
data class RslStafHapusRequest(
    val id_akun: Int,
)
