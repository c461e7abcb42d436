/*
 * Binds BerandaPelangganScreen to navigation by turning each screen callback into a route change
 * on the shared NavHostController. Opening a bill pushes "tagihan/{id}" (id 7 gives "tagihan/7").
 * Bills, wifi and ppob go through keTab, while help and history push plain routes.
 */
package com.welratix.hr.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welratix.hr.data.AppContainer
import com.welratix.hr.ui.pelangganapp.BerandaPelangganScreen

internal class BerandaPelangganRoute(
    private val container: AppContainer,
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        BerandaPelangganScreen(
            container = container,
            onBukaTagihan = { id -> nav.navigate("tagihan/$id") },
            onSemuaTagihan = { nav.keTab("tagihan") },
            onWifi = { nav.keTab("wifi") },
            onBantuan = { nav.navigate("tiket") },
            onRiwayat = { nav.navigate("riwayat") },
            onPpob = { nav.keTab("ppob") },
        )
    }
}
