package com.welratix.hr.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welratix.hr.data.AppContainer
import com.welratix.hr.ui.owner.OwnerSaldoPpobScreen

// Isi rute saldo PPOB milik owner
private class OwnerSaldoPpobComposable(
    private val container: AppContainer,
    private val nav: NavHostController,
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry, c: Composer, i: Int) {
        // The trace start and end share the isTraceInProgress check, so they stay paired.
        if (isTraceInProgress()) traceEventStart(-1062377074, i, -1, "com.welratix.hr.ui.nav.MainScaffold.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (NavGraph.kt:448)")
        val container = container
        val nav = nav
        run {
            // Callback disimpan di komposisi dan dibuat ulang bila nav berubah
            c.startReplaceGroup(-2008199495)
            val backChanged = c.changedInstance(nav)
            var backValue = c.rememberedValue()
            if (backChanged || backValue === Composer.Empty) {
                backValue = { nav.popBackStack(); Unit }
                c.updateRememberedValue(backValue)
            }
            val onBack = backValue as () -> Unit
            c.endReplaceGroup()
            OwnerSaldoPpobScreen(container, onBack, c, 0)
        }
        if (isTraceInProgress()) traceEventEnd()
    }
}
