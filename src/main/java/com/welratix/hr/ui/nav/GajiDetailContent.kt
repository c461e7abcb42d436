/*
 * Renders GajiDetailScreen for one back stack entry, taking the slip id from the entry's arguments
 * and wiring back navigation to the shared controller.
 */
package com.welratix.hr.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welratix.hr.data.AppContainer
import com.welratix.hr.ui.gaji.GajiDetailScreen

// Konten detail slip gaji; id dibaca dari argumen entri
class GajiDetailContent(
    private val container: AppContainer,
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, e: NavBackStackEntry) {
        // Returns before drawing anything only when the entry has no arguments bundle; a bundle
        // without the id key still yields 0 from getInt, so id 0 can reach the screen.
        val id = e.arguments?.getInt("id") ?: return
        GajiDetailScreen(container = container, gajiId = id, onBack = { nav.popBackStack() })
    }
}
