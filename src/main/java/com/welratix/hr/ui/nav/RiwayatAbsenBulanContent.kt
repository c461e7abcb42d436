/*
 * Renders RiwayatAbsenBulanScreen for one back stack entry, passing the bulan string argument
 * through unchanged and a back callback that pops the shared controller.
 */
package com.welratix.hr.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welratix.hr.data.AppContainer
import com.welratix.hr.ui.absensi.RiwayatAbsenBulanScreen

// Konten riwayat absen per bulan; tanpa argumen `bulan` tidak menampilkan apa pun
class RiwayatAbsenBulanContent(
    private val container: AppContainer,
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, e: NavBackStackEntry) {
        // getString gives null both when the bundle is absent and when the key is missing, and
        // either case returns early, so the screen is only drawn with a non-null bulan.
        val bulan = e.arguments?.getString("bulan") ?: return
        RiwayatAbsenBulanScreen(
            container = container,
            bulan = bulan,
            onBack = { nav.popBackStack() },
        )
    }
}
