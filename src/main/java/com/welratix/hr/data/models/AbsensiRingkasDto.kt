/*
 * Carries three non-nullable Int counters, hadir, telat and total, as one immutable value.
 */
package com.welratix.hr.data.models

data class AbsensiRingkasDto(val hadir: Int, val telat: Int, val total: Int)
