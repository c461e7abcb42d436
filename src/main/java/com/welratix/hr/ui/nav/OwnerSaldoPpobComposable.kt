package com.welratix.hr.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welratix.hr.data.AppContainer
import com.welratix.hr.ui.owner.OwnerSaldoPpobScreen

// Isi rute saldo PPOB milik owner
internal class OwnerSaldoPpobComposable(
    private val container: AppContainer,
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
        // Callback disimpan di komposisi dan dibuat ulang bila nav berubah
        val onBack = remember(nav) { { nav.popBackStack(); Unit } }
        OwnerSaldoPpobScreen(container, onBack)
    }
}
