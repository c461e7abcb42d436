/*
 * Holds a list of RslBatchDto rows with hal and hal_akhir integers, all null by default.
 */
package com.welratix.hr.data.models

data class RslBatchResponse(
    val data: List<RslBatchDto>? = null,
    val hal: Int? = null,
    val hal_akhir: Int? = null,
)
