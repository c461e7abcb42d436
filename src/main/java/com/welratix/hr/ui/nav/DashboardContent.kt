package com.welratix.hr.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welratix.hr.data.AppContainer
import com.welratix.hr.ui.dashboard.DashboardScreen

/** Isi beranda karyawan dengan aksi ke absensi dan gaji. */
internal class DashboardContent(
    private val container: AppContainer,
    private val nav: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
        // Each callback is rebuilt only on first composition or when nav is a different instance.
        // Attendance switches to the "absensi" tab through keTab, while the recap below pushes
        // a separate "absensi/..." route.
        val aksiKehadiran = remember(nav) { { nav.keTab("absensi") } }
        // b is appended unchanged, so "x" navigates to "absensi/x".
        val aksiRekapKehadiran = remember(nav) { { b: String -> nav.navigate("absensi/" + b) } }
        val aksiGaji = remember(nav) { { nav.navigate("gaji") } }
        // The id is appended in decimal, so 12 navigates to "gaji/12".
        val aksiRiwayatGaji = remember(nav) { { id: Int -> nav.navigate("gaji/" + id) } }
        // The order here must match DashboardScreen. aksiKehadiran and aksiGaji are both () ->
        // Unit, so swapping them still compiles.
        DashboardScreen(container, aksiKehadiran, aksiRekapKehadiran, aksiGaji, aksiRiwayatGaji)
    }
}
