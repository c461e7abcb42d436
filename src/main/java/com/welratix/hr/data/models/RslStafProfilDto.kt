/*
 * One RslStafResponse.profil entry; profile_id defaults to 0, nama and durasi to null.
 */
package com.welratix.hr.data.models

data class RslStafProfilDto(
    val profile_id: Int = 0,
    val nama: String? = null,
    val durasi: String? = null
)
