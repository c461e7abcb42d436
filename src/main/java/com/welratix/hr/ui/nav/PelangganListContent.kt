/*
 * Renders PelangganListScreen and maps its open callback to a push onto the shared controller;
 * unlike the Gaji list, no back callback is passed to this screen.
 */
package com.welratix.hr.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welratix.hr.data.AppContainer
import com.welratix.hr.ui.pelanggan.PelangganListScreen

// Konten daftar pelanggan; membuka detail lewat rute `pelanggan/{id}`
class PelangganListContent(
    private val container: AppContainer,
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // The id is interpolated into the route, so selecting id 12 navigates to pelanggan/12; the
        // scope and entry parameters are not read.
        PelangganListScreen(
            container = container,
            onOpenDetail = { id -> nav.navigate("pelanggan/$id") },
        )
    }
}
