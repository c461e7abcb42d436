/*
 * Wraps a single TiketDto in tiket, which is null when absent.
 */
package com.welratix.hr.data.models

data class TiketBuatResponse(
    val tiket: TiketDto? = null,
)
