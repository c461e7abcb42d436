/*
 * Cancels the pending TarikDana request through investorBatal, clears the shared OTP id and typed
 * code, then reloads the investor dashboard through the loader.
 */
package com.welratix.hr.ui.panel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.InvestorDashboardResponse
import com.welratix.hr.ui.common.PemuatData

internal suspend fun cancelTarikDana(
    container: AppContainer,
    loader: PemuatData<InvestorDashboardResponse>,
    otpIdState: MutableState<Int?>,
    otpState: MutableState<String>,
) {
    var otpId by otpIdState
    var otp by otpState
    // The call's result is not inspected, so local state is reset whatever it returns.
    container.appRepository.investorBatal()
    otpId = null
    otp = ""
    loader.muatUlang()
}
