package com.welratix.hr.data.models

/** Tambah akun staf hotspot outlet (`reseller/staf/tambah`). */
data class RslStafTambahRequest(
    val username: String,
    val password: String,
    val profile_id: Int,
)
