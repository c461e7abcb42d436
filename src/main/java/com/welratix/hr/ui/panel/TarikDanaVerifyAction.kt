/*
 * Submits the typed OTP for the pending TarikDana request and updates caller-owned state from the
 * result. On success, selesai gets the server message or a default. On failure, it records the
 * error and clears the typed code, and for cancelled or expired messages it also drops the OTP id
 * and reloads.
 */
package com.welratix.hr.ui.panel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import com.welratix.hr.data.ApiResult
import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.InvestorDashboardResponse
import com.welratix.hr.ui.common.PemuatData

internal suspend fun verifyTarikDana(
    container: AppContainer,
    loader: PemuatData<InvestorDashboardResponse>,
    otpIdState: MutableState<Int?>,
    otpState: MutableState<String>,
    selesaiState: MutableState<String?>,
    galatState: MutableState<String?>,
) {
    var otpId by otpIdState
    var otp by otpState
    var selesai by selesaiState
    var galat by galatState
    // otpId must be non-null here, or the !! throws.
    when (val v = container.appRepository.investorVerifikasi(otpId!!, otp)) {
        is ApiResult.Success -> selesai = v.data.pesan ?: "Tarik dana diproses."
        is ApiResult.Error -> {
            galat = v.message
            otp = ""
            // The match is a case-insensitive substring check, so "OTP Kedaluwarsa" matches. Other
            // errors keep otpId so the user can retype the code.
            if (v.message.contains("dibatalkan", ignoreCase = true) ||
                v.message.contains("kedaluwarsa", ignoreCase = true)
            ) {
                otpId = null
                loader.muatUlang()
            }
        }
    }
}
