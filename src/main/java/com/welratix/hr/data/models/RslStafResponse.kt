package com.welratix.hr.data.models

// `profil` = daftar produk (profile_id + nama + durasi); `data` = daftar staf.
data class RslStafResponse(
    val profil: List<RslStafProfilDto>? = null,
    val data: List<RslStafDto>? = null,
    val hak_maks_per_profil: Int? = null,
)
