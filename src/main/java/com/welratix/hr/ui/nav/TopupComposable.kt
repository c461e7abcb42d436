package com.welratix.hr.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welratix.hr.data.AppContainer
import com.welratix.hr.ui.umum.TopupScreen

// Isi rute topup; layar hanya tampil bila argumen "ref" ada
internal class TopupComposable(
    private val container: AppContainer,
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, e: NavBackStackEntry) {
        // A missing argument gives a null ref. In that case the route stays empty and no callbacks
        // are remembered.
        val ref = e.arguments?.getString("ref")
        if (ref != null) {
            // Callback disimpan di komposisi dan dibuat ulang bila nav berubah
            val onBack = remember(nav) { { nav.popBackStack(); Unit } }
            val onKePpob = remember(nav) { { nav.keTab("ppob") } }
            // TopupScreen receives only back and PPOB callbacks, with no wallet callback.
            TopupScreen(container, ref, onBack, onKePpob)
        }
    }
}
