package com.welratix.hr.data.models

/** Dashboard investor lengkap. */
data class InvestorDashboardResponse(
    val nama: String? = null,
    val saldo: Long? = null,
    val total_masuk: Long? = null,
    val total_ditarik: Long? = null,
    val bulan_ini: Long? = null,
    val bulan_lalu: Long? = null,
    val grafik_bulanan: List<TitikGrafikDto>? = null,
    val per_box: List<BoxNilaiDto>? = null,
    val porsi: List<PorsiDto>? = null,
    val riwayat: List<DistribusiDto>? = null,
    val tarik: InfoTarikDto? = null,
)
