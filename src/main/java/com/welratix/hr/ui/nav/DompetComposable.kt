package com.welratix.hr.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welratix.hr.data.AppContainer
import com.welratix.hr.ui.umum.DompetScreen

// Isi rute dompet
internal class DompetComposable(
    private val container: AppContainer,
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
        // There is no argument check here, so unlike the order and top-up routes the screen is
        // always composed. Callback disimpan di komposisi dan dibuat ulang bila nav berubah
        val onBack = remember(nav) { { nav.popBackStack(); Unit } }
        // For example, ref "A1" navigates to "topup/A1".
        val onTopup = remember(nav) { { ref: String -> nav.navigate("topup/" + ref) } }
        val onKePpob = remember(nav) { { nav.keTab("ppob") } }
        DompetScreen(container, onBack, onTopup, onKePpob)
    }
}
