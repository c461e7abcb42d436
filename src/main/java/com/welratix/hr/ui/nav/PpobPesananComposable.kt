package com.welratix.hr.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welratix.hr.data.AppContainer
import com.welratix.hr.ui.umum.PpobPesananScreen

// Isi rute pesanan PPOB; layar hanya tampil bila argumen "ref" ada
private class PpobPesananComposable(
    private val container: AppContainer,
    private val nav: NavHostController,
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(scope: AnimatedContentScope, e: NavBackStackEntry, c: Composer, i: Int) {
        // Tracing starts only while a trace is running. The end call below uses the same check, so
        // start and end stay paired even when "ref" is missing.
        if (isTraceInProgress()) traceEventStart(464976752, i, -1, "com.welratix.hr.ui.nav.MainScaffold.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (NavGraph.kt:590)")
        val container = container
        val nav = nav
        // The argument may be absent or the bundle may be null. Either way ref is null and this
        // route draws nothing.
        val ref = e.arguments?.getString("ref")
        if (ref != null) {
            // Callback disimpan di komposisi dan dibuat ulang bila nav berubah
            c.startReplaceGroup(-982215272)
            val backChanged = c.changedInstance(nav)
            var backValue = c.rememberedValue()
            // Composer.Empty means the slot is still unfilled, as on first composition.
            // changedInstance compares nav by identity, so only a different controller rebuilds
            // the lambda.
            if (backChanged || backValue === Composer.Empty) {
                backValue = { nav.popBackStack(); Unit }
                c.updateRememberedValue(backValue)
            }
            val onBack = backValue as () -> Unit
            c.endReplaceGroup()
            c.startReplaceGroup(-982214089)
            val kePpobChanged = c.changedInstance(nav)
            var kePpobValue = c.rememberedValue()
            if (kePpobChanged || kePpobValue === Composer.Empty) {
                kePpobValue = { keTab(nav, "ppob"); Unit }
                c.updateRememberedValue(kePpobValue)
            }
            val onKePpob = kePpobValue as () -> Unit
            c.endReplaceGroup()
            c.startReplaceGroup(-982212036)
            val keDompetChanged = c.changedInstance(nav)
            var keDompetValue = c.rememberedValue()
            if (keDompetChanged || keDompetValue === Composer.Empty) {
                keDompetValue = { nav.navigate("dompet"); Unit }
                c.updateRememberedValue(keDompetValue)
            }
            val onKeDompet = keDompetValue as () -> Unit
            c.endReplaceGroup()
            PpobPesananScreen(container, ref, onBack, onKePpob, onKeDompet, c, 0, 0)
        }
        if (isTraceInProgress()) traceEventEnd()
    }
}
