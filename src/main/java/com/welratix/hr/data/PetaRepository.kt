/*
 * Fetches the map's customer and device data as suspend calls, each routed through panggilApi so
 * the caller gets an ApiResult; neither call depends on the other.
 */
package com.welratix.hr.data

import com.welratix.hr.data.models.PetaCustomersResponse
import com.welratix.hr.data.models.PetaDevicesResponse
import com.welratix.hr.data.network.ApiService
import com.welratix.hr.data.network.panggilApi

/** Bungkus panggilan API Peta. */
class PetaRepository(private val api: ApiService) {
    suspend fun pelanggan(): ApiResult<PetaCustomersResponse> =
        panggilApi { api.petaPelanggan() }

    suspend fun perangkat(): ApiResult<PetaDevicesResponse> =
        panggilApi { api.petaPerangkat() }
}
