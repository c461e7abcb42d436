package com.welratix.hr.data

import com.welratix.hr.data.models.PayrollDetailDto
import com.welratix.hr.data.models.PayrollListResponse
import com.welratix.hr.data.network.ApiService
import com.welratix.hr.data.network.panggilApi

/**
 * Repository Gaji: daftar slip gaji + detail 1 slip. Hanya membaca (read-only).
 */
class GajiRepository(private val api: ApiService) {

    /** Daftar slip gaji. */
    suspend fun daftar(): ApiResult<PayrollListResponse> =
        panggilApi { api.daftarGaji() }

    /** Rincian lengkap 1 slip gaji berdasarkan id. */
    suspend fun detail(id: Int): ApiResult<PayrollDetailDto> =
        panggilApi { api.detailGaji(id) }
}
