/*
 * Fetches map customers and devices from PetaRepository and publishes the combined outcome as
 * observable Compose state.
 */
package com.welratix.hr.ui.peta

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welratix.hr.data.ApiResult
import com.welratix.hr.data.PetaRepository
import kotlinx.coroutines.launch

/** Memuat data peta (pelanggan + perangkat). */
class PetaViewModel(private val petaRepository: PetaRepository) : ViewModel() {

    /**
     * Only this class writes it; it stays Loading until the first muat call completes.
     */
    var uiState by mutableStateOf<PetaUiState>(PetaUiState.Loading)
        private set

    fun muat() {
        uiState = PetaUiState.Loading
        viewModelScope.launch {
            // The two requests run one after the other, and uiState changes only once both have
            // returned.
            val pelangganResult = petaRepository.pelanggan()
            val perangkatResult = petaRepository.perangkat()
            uiState = if (pelangganResult is ApiResult.Success && perangkatResult is ApiResult.Success) {
                PetaUiState.Sukses(pelangganResult.data.data, perangkatResult.data.data)
            } else if (pelangganResult is ApiResult.Error) {
                PetaUiState.Gagal(pelangganResult.message)
            } else if (perangkatResult is ApiResult.Error) {
                PetaUiState.Gagal(perangkatResult.message)
            } else {
                // Covers results that are neither Success nor Error.
                PetaUiState.Gagal("Gagal memuat data peta.")
            }
        }
    }
}
