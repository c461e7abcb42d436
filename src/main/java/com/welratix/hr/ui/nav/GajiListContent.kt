/*
 * Renders GajiListScreen and turns its two callbacks into navigation on the shared controller:
 * choosing an item pushes the detail route, and back pops the stack.
 */
package com.welratix.hr.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welratix.hr.data.AppContainer
import com.welratix.hr.ui.gaji.GajiListScreen

// Konten daftar slip gaji; membuka detail lewat rute `gaji/{id}`
class GajiListContent(
    private val container: AppContainer,
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // The id is interpolated into the route string, so id 7 navigates to gaji/7; the scope and
        // entry parameters are not used here.
        GajiListScreen(
            container = container,
            onOpenDetail = { id -> nav.navigate("gaji/$id") },
            onBack = { nav.popBackStack() },
        )
    }
}
