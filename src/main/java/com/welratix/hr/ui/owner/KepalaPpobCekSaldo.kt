package com.welratix.hr.ui.owner

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.welratix.hr.data.ApiResult
import com.welratix.hr.data.AppContainer

/**
 * Cek saldo lewat server, segarkan data layar kalau berhasil,
 * lalu matikan tanda pengecekan.
 */
internal suspend fun kepalaPpobCekSaldo(
    container: AppContainer,
    onSegarkan: () -> Unit,
    context: Context,
    cek: MutableState<Boolean>,
) {
    // Only a Success result refreshes the screen; an Error shows the server message as a long
    // toast and leaves the data as it was.
    when (val r = container.appRepository.ownerCekSaldo()) {
        is ApiResult.Success -> onSegarkan()
        is ApiResult.Error -> Toast.makeText(context, r.message, Toast.LENGTH_LONG).show()
    }
    // Runs after both branches, so the checking flag is cleared whether the call succeeded or
    // failed.
    cek.value = false
}
