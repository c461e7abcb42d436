/*
 * Pairs a nullable Long saldo with a string saldo_waktu; both default to null.
 */
package com.welratix.hr.data.models

data class SaldoPpobResponse(
    val saldo: Long? = null,
    val saldo_waktu: String? = null,
)
