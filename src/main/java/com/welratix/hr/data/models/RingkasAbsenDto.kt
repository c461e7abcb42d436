/*
 * Holds nullable integer counts; every field defaults to null, so a count never supplied reads as
 * null, not zero.
 */
package com.welratix.hr.data.models

data class RingkasAbsenDto(
    val total: Int? = null,
    val masuk: Int? = null,
    val telat: Int? = null,
    val belum: Int? = null,
    val alpa: Int? = null,
    val belum_absen: Int? = null,
    val hadir: Int? = null,
    val izin: Int? = null,
    val sakit: Int? = null,
)
