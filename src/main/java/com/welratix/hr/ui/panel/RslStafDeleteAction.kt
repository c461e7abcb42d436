/*
 * Deletes one staff entry by id through the "staf/hapus" action for the outlet, then shows the
 * result in pesanState and increments kunciState; it suspends, so callers need a coroutine.
 */
package com.welratix.hr.ui.panel

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.welratix.hr.data.ApiResult
import com.welratix.hr.data.AppContainer

class RslStafDeleteAction(
    private val container: AppContainer,
    private val outlet: Int?,
    private val id: Int,
    private val pesanState: MutableState<Pair<String, Boolean>?>,
    private val kunciState: MutableIntState
) {
    suspend operator fun invoke() {
        val r = container.appRepository.rslAksi("staf/hapus", outlet, "id" to id)
        pesanState.value = when (r) {
            is ApiResult.Success -> (r.data.pesan ?: "Dihapus.") to (r.data.ok != false)
            is ApiResult.Error -> r.message to false
        }
        // Incremented after both success and error.
        kunciState.intValue = kunciState.intValue + 1
    }
}
