/*
 * Request body carrying an invoice_id, an amount as Long, a metode and a nullable catatan.
 */
package com.welratix.hr.data.models

data class CatatBayarRequest(
    val invoice_id : Int,
    val jumlah     : Long,
    val metode     : String,
    val catatan    : String?
)
