/*
 * Exposes customer list and detail lookups as suspend functions, each wrapping its ApiService call
 * in panggilApi so callers receive an ApiResult.
 */
package com.welratix.hr.data

import com.welratix.hr.data.models.PelangganDetailDto
import com.welratix.hr.data.models.PelangganListResponse
import com.welratix.hr.data.network.ApiService
import com.welratix.hr.data.network.panggilApi

/** Bungkus panggilan API pelanggan. */
class PelangganRepository(private val api: ApiService) {
    /**
     * search may be null; it and page are passed unchanged to daftarPelanggan.
     */
    suspend fun daftar(search: String?, page: Int): ApiResult<PelangganListResponse> =
        panggilApi { api.daftarPelanggan(search, page) }

    suspend fun detail(id: Int): ApiResult<PelangganDetailDto> =
        panggilApi { api.detailPelanggan(id) }
}
