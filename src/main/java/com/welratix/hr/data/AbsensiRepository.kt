/*
 * Exposes attendance operations as suspend functions. Each one makes a single ApiService call
 * through panggilApi, so callers receive an ApiResult instead of a raw response. Check-in and
 * check-out share the same request and response types.
 */
package com.welratix.hr.data

import com.welratix.hr.data.models.AbsensiRiwayatResponse
import com.welratix.hr.data.models.BulanTersediaResponse
import com.welratix.hr.data.models.CheckinRequest
import com.welratix.hr.data.models.CheckinResponse
import com.welratix.hr.data.models.StatusHariIniResponse
import com.welratix.hr.data.network.ApiService
import com.welratix.hr.data.network.panggilApi

/**
 * Repository absensi: status hari ini, check-in / check-out lokasi,
 * riwayat dan daftar bulan tersedia.
 */
class AbsensiRepository(private val api: ApiService) {

    suspend fun statusHariIni(): ApiResult<StatusHariIniResponse> =
        panggilApi { api.statusHariIni() }

    /**
     * Coordinates go into CheckinRequest positionally, latitude first and longitude second.
     */
    suspend fun checkin(lat: Double, lng: Double): ApiResult<CheckinResponse> =
        panggilApi { api.checkin(CheckinRequest(lat, lng)) }

    suspend fun checkout(lat: Double, lng: Double): ApiResult<CheckinResponse> =
        panggilApi { api.checkout(CheckinRequest(lat, lng)) }

    /**
     * A null month, which is the default, is passed unchanged to riwayatAbsensi.
     */
    suspend fun riwayat(bulan: String? = null): ApiResult<AbsensiRiwayatResponse> =
        panggilApi { api.riwayatAbsensi(bulan) }

    /** Daftar bulan yang tersedia untuk riwayat absensi. */
    suspend fun bulanTersedia(): ApiResult<BulanTersediaResponse> =
        panggilApi { api.bulanTersediaAbsensi() }
}
