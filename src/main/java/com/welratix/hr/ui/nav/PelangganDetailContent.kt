/*
 * Renders PelangganDetailScreen for one back stack entry, reading the id from the entry's
 * arguments and passing a back callback that pops the shared controller.
 */
package com.welratix.hr.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welratix.hr.data.AppContainer
import com.welratix.hr.ui.pelanggan.PelangganDetailScreen

// Konten detail pelanggan; id dibaca dari argumen entri
class PelangganDetailContent(
    private val container: AppContainer,
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, e: NavBackStackEntry) {
        // With no arguments bundle the composable emits nothing; a bundle lacking the id key still
        // gives 0 from getInt, which is then passed on as pelangganId.
        val id = e.arguments?.getInt("id") ?: return
        PelangganDetailScreen(container = container, pelangganId = id, onBack = { nav.popBackStack() })
    }
}
