/*
 * Gathers wallet data: balance, the dibekukan flag, top-up limits and preset amounts, payment
 * options, cs contact, two top-up lists and mutasi entries; every property defaults to null.
 */
package com.welratix.hr.data.models

data class DompetResponse(
    val saldo: Long? = null,
    val dibekukan: Boolean? = null,
    val min_topup: Long? = null,
    val maks_topup: Long? = null,
    val pilihan: List<Long>? = null,
    val metode: String? = null,
    val cara_bayar: List<CaraBayarDto>? = null,
    val cs: CsDto? = null,
    val topup_aktif: List<TopupDto>? = null,
    val topup: List<TopupDto>? = null,
    val mutasi: List<MutasiDto>? = null,
)
