package com.welratix.hr.data.models

/**
 * Satu baris voucher untuk kartu aksi (aktifkan / cetak / hapus), dibentuk dari [RslVoucherDto].
 * Status memakai label Indonesia; voucher dianggap aktif bila "aktif"/"terpakai" atau [loginCount] > 0.
 */
data class RslVoucherAksiDto(
    val id: Int? = null,
    val username: String? = null,
    val status: String? = null,
    val statusLabel: String? = null,
    val profile: String? = null,
    val loginCount: Int? = null,
    val akunMitraUsername: String? = null,
    val limitDetail: RslVoucherLimitDto? = null,
)

/** Rincian batas voucher; [current] adalah periode yang sedang berjalan. */
data class RslVoucherLimitDto(
    val current: RslVoucherKuotaDto? = null,
)

/** Sisa kuota voucher, dalam hari. */
data class RslVoucherKuotaDto(
    val sisaQuota: Int? = null,
)
