/*
 * Renders the owner registration screen as a navigation destination, using the account held by the
 * route to decide whether the screen gets a back action.
 */
package com.welratix.hr.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.AkunDto
import com.welratix.hr.ui.owner.PendaftaranOwnerScreen

internal class PendaftaranOwnerRoute(
    private val container: AppContainer,
    private val akun: AkunDto,
    private val nav: NavHostController,
) {
    /**
     * Because akun is fixed when the route is constructed, a changed account only affects this
     * decision once a new route instance is built.
     */
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        // Aksi kembali hanya diberikan kepada owner.
        val keluar = if (akun.isOwner) remember(nav) { { nav.popBackStack(); Unit } } else null
        PendaftaranOwnerScreen(container = container, keluar = keluar)
    }
}
