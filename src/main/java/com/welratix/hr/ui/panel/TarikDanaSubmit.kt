package com.welratix.hr.ui.panel

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.welratix.hr.data.ApiResult
import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.TarikRequest

/**
 * Langkah kirim permintaan tarik dana dari TarikDanaScreen: investorTarik, lalu
 * set OTP-id/pesan/countdown ATAU galat.
 */
internal suspend fun submitTarikDana(
    container: AppContainer,
    n: Long,
    bank: MutableState<String?>,
    rek: MutableState<String>,
    nama: MutableState<String>,
    sumber: MutableState<String>,
    otpId: MutableState<Int?>,
    tarikPesan: MutableState<String?>,
    otpKode: MutableState<String>,
    countdown: MutableIntState,
    galat: MutableState<String?>,
) {
    // bank.value must be non-null here or the !! throws. Only the account holder name is trimmed;
    // the account number and source pocket code are sent as entered.
    val req = TarikRequest(
        amount = n,
        bank_name = bank.value!!,
        account_number = rek.value,
        account_name = nama.value.trim(),
        source_type = sumber.value,
    )
    // Success clears any earlier OTP input and restarts the countdown at 60. An error only sets
    // galat and leaves the previous OTP state as it was.
    when (val r = container.appRepository.investorTarik(req)) {
        is ApiResult.Success -> { otpId.value = r.data.id; tarikPesan.value = r.data.pesan; otpKode.value = ""; countdown.intValue = 60 }
        is ApiResult.Error -> galat.value = r.message
    }
}
