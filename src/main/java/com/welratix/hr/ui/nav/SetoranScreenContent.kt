package com.welratix.hr.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welratix.hr.data.AppContainer
import com.welratix.hr.ui.panel.RslSetoranScreen

/** Isi rute setoran reseller; tombol kembali menutup layar lewat popBackStack. */
internal class SetoranScreenContent(
    private val container: AppContainer,
    private val nav: NavHostController
) : (AnimatedContentScope, NavBackStackEntry, Composer, Int) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        scope: AnimatedContentScope,
        e: NavBackStackEntry,
        composer: Composer,
        i: Int
    ) {
        // Tracing starts only while it is active, and the end below checks the same flag, so start
        // and end always pair up.
        if (isTraceInProgress()) {
            traceEventStart(
                1463800969,
                i,
                -1,
                "com.welratix.hr.ui.nav.MainScaffold.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (NavGraph.kt:485)"
            )
        }
        val containerVal = container
        // Outlet bernilai 0 atau kurang dianggap tidak dipilih.
        val setoranOutlet = e.arguments?.getInt("outlet")?.takeIf { it > 0 }
        // The back callback is kept in its own remembered group. It is rebuilt only on first
        // composition or when nav is a different instance, so the screen gets the same lambda
        // across recompositions.
        composer.startReplaceGroup(-2008064999)
        val kembaliKeMenu = nav.let { nav ->
            val invalid = composer.changedInstance(nav)
            var it = composer.rememberedValue()
            if (invalid || it === Composer.Empty) {
                it = { nav.popBackStack(); Unit }
                composer.updateRememberedValue(it)
            }
            it as () -> Unit
        }
        composer.endReplaceGroup()
        // A missing "outlet" argument reads as 0 and reaches the screen as null, while 7 stays 7.
        RslSetoranScreen(containerVal, setoranOutlet, kembaliKeMenu, composer, 0)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
