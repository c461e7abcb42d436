/*
 * Holds an order's produk_id and nomor; bayar and pin default to null.
 */
package com.welratix.hr.data.models

data class PpobOrderRequest(
    val produk_id: Int,
    val nomor: String,
    val bayar: String? = null,
    val pin: String? = null,
)
