/*
 * A button that, on tap, sets keluar to false and launches the container's logout in the given
 * coroutine scope; the object itself is called like a composable lambda.
 */
package com.welratix.hr.ui.akun

import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.welratix.hr.data.AppContainer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AkunScreenLogoutButton(
    private val scope: CoroutineScope,
    private val container: AppContainer,
    private val keluar: MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Button(
            onClick = remember(scope, container) {
                {
                    keluar.value = false
                    // Logout runs in the coroutine, after the flag was already cleared.
                    scope.launch { container.logout() }
                }
            },
        ) { Text("Keluar") }
    }
}
