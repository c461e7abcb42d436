/*
 * Shows TiketListScreen and maps its actions to routes: opening ticket 3 pushes "tiket/3",
 * creating one pushes "tiket-buat", and back pops the stack. Popping returns to whatever pushed
 * "tiket", such as the home help action.
 */
package com.welratix.hr.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welratix.hr.data.AppContainer
import com.welratix.hr.ui.pelangganapp.TiketListScreen

internal class TiketListRoute(
    private val container: AppContainer,
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        TiketListScreen(
            container = container,
            onBuka = { id -> nav.navigate("tiket/$id") },
            onBuat = { nav.navigate("tiket-buat") },
            onBack = { nav.popBackStack() },
        )
    }
}
