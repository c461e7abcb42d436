/*
 * Bundles Long saldo values, a mode_testing flag, nested OwnerPpobHariIni totals, hitung counts
 * and several Int counters.
 */
package com.welratix.hr.data.models

/**
 * Every property defaults to null, so readers must handle each being absent.
 */
data class OwnerPpobRingkasanResponse(
    val saldo: Long? = null,
    val saldo_waktu: String? = null,
    val batas_saldo: Long? = null,
    val mode_testing: Boolean? = null,
    val hari_ini: OwnerPpobHariIni? = null,
    val hitung: Map<String, Int?>? = null,
    val deposit_menunggu: Int? = null,
    val topup_perlu_cek: Int? = null,
    val topup_menunggu: Int? = null,
    val saldo_dompet_total: Long? = null,
    val supplier: String? = null,
)
