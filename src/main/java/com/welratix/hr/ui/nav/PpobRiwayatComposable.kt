package com.welratix.hr.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welratix.hr.data.AppContainer
import com.welratix.hr.ui.umum.PpobRiwayatScreen

// Isi rute riwayat PPOB
private class PpobRiwayatComposable(
    private val container: AppContainer,
    private val nav: NavHostController,
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry, c: Composer, i: Int) {
        if (isTraceInProgress()) traceEventStart(1201079437, i, -1, "com.welratix.hr.ui.nav.MainScaffold.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (NavGraph.kt:600)")
        val container = container
        val nav = nav
        // There is no argument to check here, so the callbacks and the screen are always set up.
        run {
            // Callback disimpan di komposisi dan dibuat ulang bila nav berubah
            c.startReplaceGroup(-982190728)
            val backChanged = c.changedInstance(nav)
            var backValue = c.rememberedValue()
            if (backChanged || backValue === Composer.Empty) {
                backValue = { nav.popBackStack(); Unit }
                c.updateRememberedValue(backValue)
            }
            val onBack = backValue as () -> Unit
            c.endReplaceGroup()
            c.startReplaceGroup(-982189562)
            // The key is nav only. The order ref comes in as the lambda's argument, so the lambda
            // does not need rebuilding for each item.
            val pesananChanged = c.changedInstance(nav)
            var pesananValue = c.rememberedValue()
            if (pesananChanged || pesananValue === Composer.Empty) {
                // The route is built by plain concatenation. For example, refPesanan "X9"
                // navigates to "ppob-pesanan/X9".
                pesananValue = { refPesanan: String -> nav.navigate("ppob-pesanan/" + refPesanan) }
                c.updateRememberedValue(pesananValue)
            }
            val onOpenPesanan = pesananValue as (String) -> Unit
            c.endReplaceGroup()
            PpobRiwayatScreen(container, onBack, onOpenPesanan, c, 0)
        }
        if (isTraceInProgress()) traceEventEnd()
    }
}
