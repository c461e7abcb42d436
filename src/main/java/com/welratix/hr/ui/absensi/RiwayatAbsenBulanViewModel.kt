package com.welratix.hr.ui.absensi

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welratix.hr.data.AbsensiRepository
import com.welratix.hr.data.ApiResult
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Mengambil daftar riwayat absensi untuk satu bulan yang dipilih. */
class RiwayatAbsenBulanViewModel(
    private val absensiRepository: AbsensiRepository,
) : ViewModel() {

    var uiState by mutableStateOf<RiwayatAbsenBulanUiState>(RiwayatAbsenBulanUiState.Loading)
        private set

    private var job: Job? = null

    fun muat(bulan: String) {
        // Set synchronously so the old month's list disappears as soon as a new month is
        // requested.
        uiState = RiwayatAbsenBulanUiState.Loading
        // The earlier month's request is cancelled, so only the latest month sets the state.
        job?.cancel()
        job = viewModelScope.launch {
            uiState = when (val result = absensiRepository.riwayat(bulan)) {
                is ApiResult.Success -> RiwayatAbsenBulanUiState.Sukses(result.data.data)
                is ApiResult.Error -> RiwayatAbsenBulanUiState.Error(result.message)
            }
        }
    }
}
