/*
 * Opens the purchase screen for a product code taken from the route arguments. Its callbacks lead
 * back, to the wallet, or to the order detail.
 */
package com.welratix.hr.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welratix.hr.data.AppContainer
import com.welratix.hr.ui.umum.PpobBeliScreen

internal class PpobBeliRoute(private val container: AppContainer, private val nav: NavHostController) {
    @Composable
    operator fun invoke(s: AnimatedContentScope, e: NavBackStackEntry) {
        val kode = e.arguments?.getString("kode") ?: return
        PpobBeliScreen(
            container = container,
            kodeProduk = kode,
            onBack = { nav.popBackStack() },
            onSukses = { ref -> nav.navigate("ppob-pesanan/$ref") { popUpTo("ppob") } },
            onDompet = { nav.navigate("dompet") },
        )
    }
}
