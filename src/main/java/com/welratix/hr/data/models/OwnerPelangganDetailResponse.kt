/*
 * Combines one pelanggan's info, online session, modem summary, tagihan and pembayaran lists and
 * an open-ticket count.
 */
package com.welratix.hr.data.models

data class OwnerPelangganDetailResponse(
    val pelanggan: OwnerPelangganInfoDto? = null,
    val online: SesiOnlineDto? = null,
    val modem: ModemRingkasDto? = null,
    val tagihan: List<OwnerTagihanItemDto>? = null,
    val pembayaran: List<OwnerBayarDto>? = null,
    val tiket_terbuka: Int? = null
)
