/*
 * Sends the text in pesan as a reply to ticket id through the repository, then branches on the
 * ApiResult. On Success it empties the shared text state and reloads the detail loader p. On Error
 * it shows a short toast with the error message.
 */
package com.welratix.hr.ui.owner

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.welratix.hr.data.ApiResult
import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.OwnerTiketDetailResponse
import com.welratix.hr.ui.common.PemuatData

/** Kirim balasan tiket; jika berhasil, kosongkan pesan lalu muat ulang. */
suspend fun ownerTiketDetailBalas(
    container: AppContainer, id: Int, p: PemuatData<OwnerTiketDetailResponse>,
    context: Context, pesan: MutableState<String>, kirim: MutableState<Boolean>,
) {
    when (val r = container.appRepository.ownerTiketBalas(id, pesan.value)) {
        is ApiResult.Success -> { pesan.value = ""; p.muatUlang() }
        is ApiResult.Error -> Toast.makeText(context, r.message, Toast.LENGTH_SHORT).show()
    }
    // Runs after either branch, so the kirim state driving the spinner ends false whether the
    // reply succeeded or failed.
    kirim.value = false
}
