/*
 * Shows a logout icon button that calls container.logout() in a coroutine on the caller's scope
 * when clicked.
 */
package com.welratix.hr.ui.dashboard

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.welratix.hr.data.AppContainer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun DashboardLogoutButton(scope: CoroutineScope, container: AppContainer) {
    // The click lambda is kept across recompositions until scope or container changes, and the
    // trailing Unit makes it return Unit instead of the launched Job.
    val onLogout = remember(scope, container) { { scope.launch { container.logout() }; Unit } }
    IconButton(onClick = onLogout) { Icon(Icons.AutoMirrored.Filled.Logout, "Keluar") }
}
