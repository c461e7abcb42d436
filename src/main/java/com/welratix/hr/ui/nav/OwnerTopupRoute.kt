/*
 * Renders the owner top-up screen as a navigation destination, giving it the container and a back
 * action that pops the navigation back stack.
 */
package com.welratix.hr.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.welratix.hr.data.AppContainer
import com.welratix.hr.ui.umum.OwnerTopupScreen

internal class OwnerTopupRoute(
    private val container: AppContainer,
    private val nav: NavHostController,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        // Remembered per controller so the lambda keeps its identity across recompositions; the
        // trailing Unit discards popBackStack's Boolean result.
        val keluar = remember(nav) { { nav.popBackStack(); Unit } }
        OwnerTopupScreen(container = container, keluar = keluar)
    }
}
