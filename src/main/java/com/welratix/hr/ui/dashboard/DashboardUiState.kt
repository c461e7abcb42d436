/*
 * Holds the dashboard screen's three states: Loading, Sukses with the summary, payroll history and
 * attendance months, and Gagal with an error message.
 */
package com.welratix.hr.ui.dashboard

import com.welratix.hr.data.models.DashboardResponse
import com.welratix.hr.data.models.PayrollListItemDto

sealed class DashboardUiState {
    object Loading : DashboardUiState()
    data class Sukses(
        val data: DashboardResponse,
        val riwayatGaji: List<PayrollListItemDto>,
        val bulanAbsenTersedia: List<String>,
    ) : DashboardUiState()
    data class Gagal(val pesan: String) : DashboardUiState()
}
