package com.welratix.hr.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welratix.hr.data.AppContainer
import com.welratix.hr.ui.umum.DompetScreen

// Isi rute dompet
private class DompetComposable(
    private val container: AppContainer,
    private val nav: NavHostController,
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry, c: Composer, i: Int) {
        // The trace end at the bottom uses the same guard, which keeps start and end paired.
        if (isTraceInProgress()) traceEventStart(2142000079, i, -1, "com.welratix.hr.ui.nav.MainScaffold.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (NavGraph.kt:595)")
        val container = container
        val nav = nav
        // There is no argument check here, so unlike the order and top-up routes the screen is
        // always composed.
        run {
            // Callback disimpan di komposisi dan dibuat ulang bila nav berubah
            c.startReplaceGroup(-982205160)
            val backChanged = c.changedInstance(nav)
            var backValue = c.rememberedValue()
            if (backChanged || backValue === Composer.Empty) {
                backValue = { nav.popBackStack(); Unit }
                c.updateRememberedValue(backValue)
            }
            val onBack = backValue as () -> Unit
            c.endReplaceGroup()
            // The groups must stay in the order back, top-up, PPOB. Reordering them or inserting
            // one between them shifts which remembered slot each group reads.
            c.startReplaceGroup(-982204065)
            val topupChanged = c.changedInstance(nav)
            var topupValue = c.rememberedValue()
            if (topupChanged || topupValue === Composer.Empty) {
                // The route is built by plain concatenation. For example, ref "A1" navigates to
                // "topup/A1".
                topupValue = { ref: String -> nav.navigate("topup/" + ref) }
                c.updateRememberedValue(topupValue)
            }
            val onTopup = topupValue as (String) -> Unit
            c.endReplaceGroup()
            c.startReplaceGroup(-982202697)
            val kePpobChanged = c.changedInstance(nav)
            var kePpobValue = c.rememberedValue()
            if (kePpobChanged || kePpobValue === Composer.Empty) {
                kePpobValue = { keTab(nav, "ppob"); Unit }
                c.updateRememberedValue(kePpobValue)
            }
            val onKePpob = kePpobValue as () -> Unit
            c.endReplaceGroup()
            DompetScreen(container, onBack, onTopup, onKePpob, c, 0)
        }
        if (isTraceInProgress()) traceEventEnd()
    }
}
