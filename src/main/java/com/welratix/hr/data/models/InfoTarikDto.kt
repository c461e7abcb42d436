package com.welratix.hr.data.models

/** Info penarikan: minimal, kantong, rekening bank, OTP, riwayat penarikan. */
data class InfoTarikDto(
    val minimal: Long? = null,
    val kantong: List<KantongDto>? = null,
    val bank: List<BankDto>? = null,
    val nomor_otp: String? = null,
    val nunggu_otp: NungguOtpDto? = null,
    val diblok_sampai: String? = null,
    val riwayat: List<TarikRiwayatDto>? = null,
)
