package com.welratix.hr.ui.absensi

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welratix.hr.data.AbsensiRepository
import com.welratix.hr.data.ApiResult
import kotlinx.coroutines.launch

/** Mengambil daftar riwayat absensi untuk satu bulan yang dipilih. */
class RiwayatAbsenBulanViewModel(
    private val absensiRepository: AbsensiRepository,
) : ViewModel() {

    var uiState by mutableStateOf<RiwayatAbsenBulanUiState>(RiwayatAbsenBulanUiState.Loading)
        private set

    fun muat(bulan: String) {
        // Set synchronously so the old month's list disappears as soon as a new month is
        // requested.
        uiState = RiwayatAbsenBulanUiState.Loading
        viewModelScope.launch {
            // Earlier calls are not cancelled, so whichever result arrives last sets the state.
            uiState = when (val result = absensiRepository.riwayat(bulan)) {
                is ApiResult.Success -> RiwayatAbsenBulanUiState.Sukses(result.data.data)
                is ApiResult.Error -> RiwayatAbsenBulanUiState.Error(result.message)
            }
        }
    }
}
