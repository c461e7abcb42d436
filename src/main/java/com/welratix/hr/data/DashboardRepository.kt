/*
 * Fetches the dashboard summary through panggilApi, passing the optional bulan filter (null by
 * default) straight to api.dashboard.
 */
package com.welratix.hr.data

import com.welratix.hr.data.models.DashboardResponse
import com.welratix.hr.data.network.ApiService
import com.welratix.hr.data.network.panggilApi

class DashboardRepository(private val api: ApiService) {

    suspend fun ringkasan(bulan: String? = null): ApiResult<DashboardResponse> =
        panggilApi { api.dashboard(bulan) }
}
