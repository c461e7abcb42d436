package com.welratix.hr.data.models

/**
 * Satu voucher hasil pembuatan banyak. Server lama/baru memakai nama kunci berbeda,
 * jadi username dan password bisa datang dari salah satu field.
 * ok == false menandai voucher yang gagal dibuat.
 */
data class RslVoucherItem(
    val ok: Boolean? = null,
    val username_voucher: String? = null,
    val username: String? = null,
    val voucher: String? = null,
    val password_voucher: String? = null,
    val password: String? = null,
)
