/*
 * Wraps a single optional pesanan, which defaults to null.
 */
package com.welratix.hr.data.models

data class PpobPesananResponse(
    val pesanan: PpobPesananDto? = null,
)
