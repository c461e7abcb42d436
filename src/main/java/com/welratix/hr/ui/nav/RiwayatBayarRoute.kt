/*
 * Shows RiwayatBayarScreen with the shared container and wires back to popBackStack. Leaving
 * returns to whichever destination pushed "riwayat", such as the home screen or the bill list.
 */
package com.welratix.hr.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welratix.hr.data.AppContainer
import com.welratix.hr.ui.pelangganapp.RiwayatBayarScreen

internal class RiwayatBayarRoute(
    private val container: AppContainer,
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        RiwayatBayarScreen(container, onBack = { nav.popBackStack() })
    }
}
