/*
 * Requests a new owner deposit ticket and writes the result into caller-held state: ticket plus
 * incremented counter on success, message on error.
 */
package com.welratix.hr.ui.owner

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.welratix.hr.data.ApiResult
import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.DepositTiketDto

suspend fun buatDepositTiket(
  container: AppContainer,
  nominal: Long,
  bankDipilih: String,
  namaIsi: String,
  tiketBaru: MutableState<DepositTiketDto?>,
  muat: MutableIntState,
  galat: MutableState<String?>,
  kirim: MutableState<Boolean>,
) {
  when (val r = container.appRepository.ownerBuatDeposit(nominal, bankDipilih, namaIsi)) {
    is ApiResult.Success -> {
      tiketBaru.value = r.data.tiket
      muat.intValue++
    }
    is ApiResult.Error -> galat.value = r.message
  }
  // Reached after either branch, so kirim is reset on success and on error alike.
  kirim.value = false
}
