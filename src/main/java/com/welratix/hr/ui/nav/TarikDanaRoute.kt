/*
 * Shows TarikDanaScreen with the shared container and a back callback.
 */
package com.welratix.hr.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welratix.hr.data.AppContainer
import com.welratix.hr.ui.panel.TarikDanaScreen

class TarikDanaRoute(
    private val container: AppContainer,
    private val nav: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
            override fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
                // popBackStack returns a Boolean, so the trailing Unit makes this a () -> Unit
                // callback.
                val onKembali = remember(nav) { { nav.popBackStack(); Unit } }
                TarikDanaScreen(container, onKembali)
    }
}
