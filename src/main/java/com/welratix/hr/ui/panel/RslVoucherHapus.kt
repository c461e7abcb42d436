/*
 * Sends a delete action for one voucher id through the repository, then publishes the outcome as a
 * message and bumps a counter.
 */
package com.welratix.hr.ui.panel

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.welratix.hr.data.ApiResult
import com.welratix.hr.data.AppContainer

// Hapus voucher.
internal suspend fun rslVoucherHapus(
    container: AppContainer, outlet: Int?, id: Int,
    pesanState: MutableState<Pair<String, Boolean>?>, kunciState: MutableIntState,
) {
    val r = container.appRepository.rslAksi("hapus", outlet, "id" to id)
    // A missing ok flag counts as success, and a missing message falls back to the default text.
    val hasil = when (r) {
        is ApiResult.Success -> (r.data.pesan ?: "Dihapus.") to (r.data.ok != false)
        is ApiResult.Error -> r.message to false
    }
    // The counter rises after every attempt, whether it succeeded or failed.
    pesanState.value = hasil; kunciState.intValue = kunciState.intValue + 1
}
