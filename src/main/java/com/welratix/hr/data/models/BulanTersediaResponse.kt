/*
 * Wraps a non-null list of bulan strings with no default, so the list must always be supplied.
 */
package com.welratix.hr.data.models

data class BulanTersediaResponse(
    val bulan: List<String>,
)
