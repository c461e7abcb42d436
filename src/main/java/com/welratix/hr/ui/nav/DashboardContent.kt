package com.welratix.hr.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welratix.hr.data.AppContainer
import com.welratix.hr.ui.dashboard.DashboardScreen

/** Isi beranda karyawan dengan aksi ke absensi dan gaji. */
internal class DashboardContent(
    private val container: AppContainer,
    private val nav: NavHostController
) : (AnimatedContentScope, NavBackStackEntry, Composer, Int) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        scope: AnimatedContentScope,
        it: NavBackStackEntry,
        composer: Composer,
        i: Int
    ) {
        // Tracing starts only while it is active, and the end below checks the same flag, so start
        // and end always pair up.
        if (isTraceInProgress()) {
            traceEventStart(
                -1262850911,
                i,
                -1,
                "com.welratix.hr.ui.nav.MainScaffold.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (NavGraph.kt:501)"
            )
        }
        val containerVal = container
        // Each callback has its own remembered group and is rebuilt only on first composition or
        // when nav is a different instance.
        composer.startReplaceGroup(-2008020709)
        val invalidKehadiran = composer.changedInstance(nav)
        val navKehadiran = nav
        var ingatKehadiran = composer.rememberedValue()
        if (invalidKehadiran || ingatKehadiran === Composer.Empty) {
            // Attendance switches to the "absensi" tab through keTab, while the recap below pushes
            // a separate "absensi/..." route.
            ingatKehadiran = { keTab(navKehadiran, "absensi"); Unit }
            composer.updateRememberedValue(ingatKehadiran)
        }
        val aksiKehadiran = ingatKehadiran as () -> Unit
        composer.endReplaceGroup()
        composer.startReplaceGroup(-2008018298)
        val invalidRekap = composer.changedInstance(nav)
        val navRekap = nav
        var ingatRekap = composer.rememberedValue()
        if (invalidRekap || ingatRekap === Composer.Empty) {
            // b is appended unchanged, so "x" navigates to "absensi/x".
            ingatRekap = { b: String ->
                navRekap.navigate("absensi/" + b)
                Unit
            }
            composer.updateRememberedValue(ingatRekap)
        }
        val aksiRekapKehadiran = ingatRekap as (String) -> Unit
        composer.endReplaceGroup()
        composer.startReplaceGroup(-2008015685)
        val invalidGaji = composer.changedInstance(nav)
        val navGaji = nav
        var ingatGaji = composer.rememberedValue()
        if (invalidGaji || ingatGaji === Composer.Empty) {
            ingatGaji = { navGaji.navigate("gaji"); Unit }
            composer.updateRememberedValue(ingatGaji)
        }
        val aksiGaji = ingatGaji as () -> Unit
        composer.endReplaceGroup()
        composer.startReplaceGroup(-2008013339)
        val invalidRiwayat = composer.changedInstance(nav)
        val navRiwayat = nav
        var ingatRiwayat = composer.rememberedValue()
        if (invalidRiwayat || ingatRiwayat === Composer.Empty) {
            // The id is appended in decimal, so 12 navigates to "gaji/12".
            ingatRiwayat = { id: Int ->
                navRiwayat.navigate("gaji/" + id)
                Unit
            }
            composer.updateRememberedValue(ingatRiwayat)
        }
        val aksiRiwayatGaji = ingatRiwayat as (Int) -> Unit
        composer.endReplaceGroup()
        // The order here must match DashboardScreen. aksiKehadiran and aksiGaji are both () ->
        // Unit, so swapping them still compiles.
        DashboardScreen(containerVal, aksiKehadiran, aksiRekapKehadiran, aksiGaji, aksiRiwayatGaji, composer, 0)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
