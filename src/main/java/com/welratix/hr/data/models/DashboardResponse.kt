/*
 * Bundles bulan with a required AbsensiRingkasDto and a PayrollRingkasDto that may be null.
 */
package com.welratix.hr.data.models

data class DashboardResponse(
    val bulan: String, val absensi_ringkas: AbsensiRingkasDto, val payroll_bulan_ini: PayrollRingkasDto?
)
