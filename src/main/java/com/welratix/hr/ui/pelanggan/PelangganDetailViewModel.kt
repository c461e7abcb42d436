/*
 * Loads one customer's detail by id through the repository and exposes the result as Compose
 * state, mapping each ApiResult to a UI state.
 */
package com.welratix.hr.ui.pelanggan

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welratix.hr.data.ApiResult
import com.welratix.hr.data.PelangganRepository
import kotlinx.coroutines.launch

class PelangganDetailViewModel(private val repo: PelangganRepository) : ViewModel() {
    var uiState by mutableStateOf<PelangganDetailUiState>(PelangganDetailUiState.Loading)
        private set

    fun muat(id: Int) {
        viewModelScope.launch {
            // Resetting first means a repeated call shows Loading, rather than the previous Sukses
            // or Error, until the new result arrives.
            uiState = PelangganDetailUiState.Loading
            uiState = when (val hasil = repo.detail(id)) {
                is ApiResult.Success -> PelangganDetailUiState.Sukses(hasil.data)
                is ApiResult.Error -> PelangganDetailUiState.Error(hasil.message)
            }
        }
    }
}
