package com.welratix.hr.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welratix.hr.data.AppContainer
import com.welratix.hr.ui.umum.PpobRiwayatScreen

// Isi rute riwayat PPOB
internal class PpobRiwayatComposable(
    private val container: AppContainer,
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
        // Callback disimpan di komposisi dan dibuat ulang bila nav berubah
        val onBack = remember(nav) { { nav.popBackStack(); Unit } }
        // The key is nav only. The order ref comes in as the lambda's argument, so the lambda
        // does not need rebuilding for each item. For example, refPesanan "X9" navigates to
        // "ppob-pesanan/X9".
        val onOpenPesanan = remember(nav) { { refPesanan: String -> nav.navigate("ppob-pesanan/" + refPesanan) } }
        PpobRiwayatScreen(container, onBack, onOpenPesanan)
    }
}
