package com.welratix.hr.data.models

/** Satu balasan di utas tiket; staf == true bila dari staf, selain itu dari pelanggan. */
data class OwnerBalasanDto(
    val id: Int = 0,
    val staf: Boolean? = null,
    val nama: String? = null,
    val pesan: String? = null,
    val isi: String? = null,
    val waktu: String? = null,
    val dibuat: String? = null,
)
