/*
 * Shows TagihanListScreen, pushing "tagihan/{id}" for a chosen bill and "riwayat" for history. The
 * same class serves both as a tab and as a pushed destination.
 */
package com.welratix.hr.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welratix.hr.data.AppContainer
import com.welratix.hr.ui.pelangganapp.TagihanListScreen

internal class TagihanListRoute(
    private val container: AppContainer,
    private val nav: NavHostController,
    private val bukanTab: Boolean,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        TagihanListScreen(
            container = container,
            onTagihanDetail = { id -> nav.navigate("tagihan/$id") },
            onRiwayat = { nav.navigate("riwayat") },
            onBack = if (bukanTab) {{ nav.popBackStack() }} else null,
        )
    }
}
