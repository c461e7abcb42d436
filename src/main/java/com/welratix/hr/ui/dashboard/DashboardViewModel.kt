/*
 * Loads the dashboard summary and, once it succeeds, fetches payroll history and available
 * attendance months in the same coroutine. The results go into one observable DashboardUiState.
 * Only a failed summary gives Gagal, while a failure of either later call just leaves its list
 * empty.
 */
package com.welratix.hr.ui.dashboard

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welratix.hr.data.AbsensiRepository
import com.welratix.hr.data.ApiResult
import com.welratix.hr.data.DashboardRepository
import com.welratix.hr.data.GajiRepository
import kotlinx.coroutines.launch

class DashboardViewModel(
    private val dashboardRepository: DashboardRepository,
    private val absensiRepository: AbsensiRepository,
    private val gajiRepository: GajiRepository,
) : ViewModel() {

    var uiState by mutableStateOf<DashboardUiState>(DashboardUiState.Loading)
        private set

    /**
     * Loading is set before the coroutine starts, so each reload shows it again. Earlier calls are
     * not cancelled, so whichever call finishes last sets the final state.
     */
    fun muat() {
        uiState = DashboardUiState.Loading
        viewModelScope.launch {
            when (val ringkasan = dashboardRepository.ringkasan()) {
                is ApiResult.Error -> {
                    uiState = DashboardUiState.Gagal(ringkasan.message)
                }
                is ApiResult.Success -> {
                    // This is null when there is no payroll this month, and then the filter below
                    // removes nothing.
                    val payrollIniId = ringkasan.data.payroll_bulan_ini?.id
                    // Payroll history without this month's slip, at most five entries
                    val riwayat = when (val r = gajiRepository.daftar()) {
                        is ApiResult.Success ->
                            r.data.data.filter { it.id != payrollIniId }.take(5)
                        is ApiResult.Error -> emptyList()
                    }
                    // The month is matched by exact string equality, so both endpoints must use
                    // the same month format.
                    val bulanIni = ringkasan.data.bulan
                    // Attendance months other than the current one
                    val bulanTersedia = when (val r = absensiRepository.bulanTersedia()) {
                        is ApiResult.Success -> r.data.bulan.filterNot { it == bulanIni }
                        is ApiResult.Error -> emptyList()
                    }
                    // Sukses is set only after all three requests finish, so partial data never
                    // reaches the screen.
                    uiState = DashboardUiState.Sukses(ringkasan.data, riwayat, bulanTersedia)
                }
            }
        }
    }
}
