/*
 * Wraps a non-null list of PayrollListItemDto summaries under data.
 */
package com.welratix.hr.data.models

data class PayrollListResponse(
    val data: List<PayrollListItemDto>
)
