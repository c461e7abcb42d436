/*
 * Renders the add button for a staff account: on click it sends the selected profile id with the
 * typed username and password to the "staf/tambah" action for the outlet. It then writes the
 * outcome into pesanState, clears both fields and increments kunciState. All of this state is
 * owned by the caller and passed in as Compose state holders.
 */
package com.welratix.hr.ui.panel

import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.welratix.hr.data.ApiResult
import com.welratix.hr.data.AppContainer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class RslStafButton(
    private val pilih: Int?,
    private val userState: MutableState<String>,
    private val passState: MutableState<String>,
    private val scope: CoroutineScope,
    private val outlet: Int?,
    private val pesanState: MutableState<Pair<String, Boolean>?>,
    private val tambahState: MutableState<Boolean>,
    private val kunciState: MutableIntState,
    private val container: AppContainer
) {
    @Composable
    operator fun invoke() {
        // Enabled only when a profile is selected and both fields hold at least 3 characters; for
        // example, username "ab" keeps it disabled.
        Button(
            enabled = pilih != null && userState.value.length >= 3 && passState.value.length >= 3,
            onClick = {
                tambahState.value = false
                scope.launch {
                    // tambahState is already false before the request starts; if pilih is null
                    // when the coroutine runs, return@launch abandons it and nothing below runs.
                    val r = container.appRepository.rslAksi(
                        "staf/tambah",
                        outlet,
                        "profile_id" to (pilih ?: return@launch),
                        "username" to userState.value,
                        "password" to passState.value
                    )
                    // A success whose ok is null still counts as success, and a missing pesan
                    // falls back to "Dibuat.".
                    pesanState.value = when (r) {
                        is ApiResult.Success -> (r.data.pesan ?: "Dibuat.") to (r.data.ok != false)
                        is ApiResult.Error -> r.message to false
                    }
                    // Fields are cleared and the counter bumped after both success and error.
                    userState.value = ""; passState.value = ""
                    kunciState.intValue = kunciState.intValue + 1
                }
            }
        ) { Text("Tambah") }
    }
}
