/*
 * Carries an amount together with a bank name, an account number and an account name.
 */
package com.welratix.hr.data.models

/**
 * Only source_type may be null; every other field must be given.
 */
data class TarikRequest(
    val amount: Long,
    val bank_name: String,
    val account_number: String,
    val account_name: String,
    val source_type: String?
)
