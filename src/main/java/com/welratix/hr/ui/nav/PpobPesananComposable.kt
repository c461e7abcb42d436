package com.welratix.hr.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welratix.hr.data.AppContainer
import com.welratix.hr.ui.umum.PpobPesananScreen

// Isi rute pesanan PPOB; layar hanya tampil bila argumen "ref" ada
internal class PpobPesananComposable(
    private val container: AppContainer,
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, e: NavBackStackEntry) {
        // The argument may be absent or the bundle may be null. Either way ref is null and this
        // route draws nothing.
        val ref = e.arguments?.getString("ref")
        if (ref != null) {
            // Callback disimpan di komposisi dan dibuat ulang bila nav berubah
            val onBack = remember(nav) { { nav.popBackStack(); Unit } }
            val onKePpob = remember(nav) { { nav.keTab("ppob") } }
            val onKeDompet = remember(nav) { { nav.navigate("dompet") } }
            PpobPesananScreen(container, ref, onBack, onKePpob, onKeDompet)
        }
    }
}
