/*
 * Asks the repository to generate salaries for the selected period and shows the result message or
 * the error in a long toast. It then clears the busy flag and reloads the list.
 */
package com.welratix.hr.ui.owner

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.welratix.hr.data.ApiResult
import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.GajiTimResponse
import com.welratix.hr.data.models.PesanOkResponse
import com.welratix.hr.ui.common.PemuatData

internal suspend fun generateGajiTim(
    container: AppContainer,
    context: Context,
    p: PemuatData<GajiTimResponse>,
    periode: MutableState<String>,
    proses: MutableState<Boolean>,
) {
    val appRepository = container.appRepository
    val s = periode.value
    val result = appRepository.ownerGajiGenerate(s)

    val teks = if (result is ApiResult.Success) {
        (result.data as PesanOkResponse).teks
    } else {
        (result as ApiResult.Error).message
    }

    Toast.makeText(
        context,
        teks,
        Toast.LENGTH_LONG
    ).show()

    // This runs on both success and failure, so after every attempt the busy flag is cleared and
    // the list is fetched again.
    proses.value = false
    p.muatUlang()
}
