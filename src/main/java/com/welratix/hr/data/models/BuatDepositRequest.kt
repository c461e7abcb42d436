/*
 * Holds nominal, bank and nama_pengirim as required non-null values with no defaults, so each must
 * be given at construction.
 */
package com.welratix.hr.data.models

data class BuatDepositRequest(
    val nominal: Long,
    val bank: String,
    val nama_pengirim: String,
)
