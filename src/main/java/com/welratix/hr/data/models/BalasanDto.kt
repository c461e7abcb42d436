/*
 * All three fields are nullable and default to null when absent.
 */
package com.welratix.hr.data.models

data class BalasanDto(val dari_staf: Boolean? = null, val pesan: String? = null, val waktu: String? = null)
