/*
 * Builds OwnerPpobScreen for one navigation destination. The scope and entry parameters are
 * received but never read, and each screen callback maps to a single NavHostController call.
 */
package com.welratix.hr.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welratix.hr.data.AppContainer
import com.welratix.hr.ui.owner.OwnerPpobScreen

// Konten PPOB owner: kembali, buka pesanan, buka saldo, dan pindah ke tab ppob
class OwnerPpobContent(
    private val container: AppContainer,
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // The order callback puts its value t into the route path as a string, so t has to form a
        // segment the "o-ppob/..." destination can read back.
        OwnerPpobScreen(
            container = container,
            onBack = { nav.popBackStack() },
            onOpenPesanan = { t -> nav.navigate("o-ppob/$t") },
            onOpenSaldo = { nav.navigate("o-ppob-saldo") },
            onBukaPpob = { nav.keTab("ppob") },
        )
    }
}
