/*
 * Asks the repository to resend the TarikDana OTP and writes the outcome into caller-owned state:
 * the server message and a counter reset on success, or the error text on failure.
 */
package com.welratix.hr.ui.panel

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import com.welratix.hr.data.ApiResult
import com.welratix.hr.data.AppContainer

internal suspend fun resendTarikDanaOtp(
    container: AppContainer,
    pesanState: MutableState<String?>,
    hitungState: MutableIntState,
    galatState: MutableState<String?>,
) {
    var pesan by pesanState
    var hitung by hitungState
    var galat by galatState
    // Each branch writes only its own state: galat stays as it was on success, and pesan stays as
    // it was on error.
    when (val v = container.appRepository.investorKirimUlang()) {
        is ApiResult.Success -> {
            pesan = v.data.pesan
            // This function never counts the value down.
            hitung = 60
        }
        is ApiResult.Error -> galat = v.message
    }
}
