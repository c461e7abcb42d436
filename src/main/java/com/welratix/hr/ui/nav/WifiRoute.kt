/*
 * Shows WifiScreen, which offers a back action only when bukanTab is true; as a tab, null is
 * passed instead of a popBackStack callback.
 */
package com.welratix.hr.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welratix.hr.data.AppContainer
import com.welratix.hr.ui.pelangganapp.WifiScreen

/**
 * Here bukanTab comes before nav, unlike in TagihanListRoute, so positional constructor calls must
 * follow this order.
 */
internal class WifiRoute(
    private val container: AppContainer,
    private val bukanTab: Boolean,
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        WifiScreen(
            container = container,
            onBack = if (bukanTab) {{ nav.popBackStack() }} else null,
        )
    }
}
