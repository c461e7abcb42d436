package com.welratix.hr.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welratix.hr.data.AppContainer
import com.welratix.hr.ui.umum.TopupScreen

// Isi rute topup; layar hanya tampil bila argumen "ref" ada
private class TopupComposable(
    private val container: AppContainer,
    private val nav: NavHostController,
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(scope: AnimatedContentScope, e: NavBackStackEntry, c: Composer, i: Int) {
        if (isTraceInProgress()) traceEventStart(-475943890, i, -1, "com.welratix.hr.ui.nav.MainScaffold.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (NavGraph.kt:598)")
        val container = container
        val nav = nav
        // A missing argument gives a null ref. In that case the route stays empty and no callbacks
        // are remembered.
        val ref = e.arguments?.getString("ref")
        if (ref != null) {
            // Callback disimpan di komposisi dan dibuat ulang bila nav berubah
            c.startReplaceGroup(-982196104)
            val backChanged = c.changedInstance(nav)
            var backValue = c.rememberedValue()
            if (backChanged || backValue === Composer.Empty) {
                backValue = { nav.popBackStack(); Unit }
                c.updateRememberedValue(backValue)
            }
            val onBack = backValue as () -> Unit
            c.endReplaceGroup()
            c.startReplaceGroup(-982194953)
            val kePpobChanged = c.changedInstance(nav)
            var kePpobValue = c.rememberedValue()
            if (kePpobChanged || kePpobValue === Composer.Empty) {
                kePpobValue = { keTab(nav, "ppob"); Unit }
                c.updateRememberedValue(kePpobValue)
            }
            val onKePpob = kePpobValue as () -> Unit
            c.endReplaceGroup()
            // TopupScreen receives only back and PPOB callbacks, with no wallet callback.
            TopupScreen(container, ref, onBack, onKePpob, c, 0)
        }
        if (isTraceInProgress()) traceEventEnd()
    }
}
