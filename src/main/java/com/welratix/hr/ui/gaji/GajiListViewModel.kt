/*
 * Fetches the payslip list from GajiRepository and holds it as Compose state. muat sets Loading,
 * then a viewModelScope coroutine stores the item list or the error message.
 */
package com.welratix.hr.ui.gaji

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welratix.hr.data.ApiResult
import com.welratix.hr.data.GajiRepository
import kotlinx.coroutines.launch

/**
 * State layar daftar slip gaji.
 */
class GajiListViewModel(private val gajiRepository: GajiRepository) : ViewModel() {

    var uiState by mutableStateOf<GajiListUiState>(GajiListUiState.Loading)
        private set

    fun muat() {
        uiState = GajiListUiState.Loading
        viewModelScope.launch {
            // result.data is itself a wrapper whose data field holds the list, so an empty list
            // still becomes Sukses.
            uiState = when (val result = gajiRepository.daftar()) {
                is ApiResult.Success -> GajiListUiState.Sukses(result.data.data)
                is ApiResult.Error -> GajiListUiState.Error(result.message)
            }
        }
    }
}
