/*
 * Loads one payslip by id through GajiRepository and exposes the result as Compose-observable
 * state that only this ViewModel can change. Each muat call first sets Loading, then a coroutine
 * in viewModelScope sets either Sukses or Error.
 */
package com.welratix.hr.ui.gaji

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welratix.hr.data.ApiResult
import com.welratix.hr.data.GajiRepository
import java.net.HttpURLConnection
import kotlinx.coroutines.launch

class GajiDetailViewModel(private val gajiRepository: GajiRepository) : ViewModel() {

    /**
     * Starts as Loading so the screen shows progress before the first muat call finishes.
     */
    var uiState by mutableStateOf<GajiDetailUiState>(GajiDetailUiState.Loading)
        private set

    fun muat(payrollId: Int) {
        // Resetting first means a retry clears an earlier error or slip while the new request
        // runs.
        uiState = GajiDetailUiState.Loading
        viewModelScope.launch {
            // Any error code other than 403 keeps the repository's own message.
            uiState = when (val result = gajiRepository.detail(payrollId)) {
                is ApiResult.Success -> GajiDetailUiState.Sukses(result.data)
                is ApiResult.Error -> GajiDetailUiState.Error(
                    // 403 = gak punya akses ke slip ini, pakai pesan khusus.
                    when (result.code) {
                        HttpURLConnection.HTTP_FORBIDDEN -> "Kamu gak punya akses ke slip gaji ini."
                        else -> result.message
                    }
                )
            }
        }
    }
}
