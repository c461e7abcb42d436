package com.welratix.hr.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welratix.hr.data.AppContainer
import com.welratix.hr.ui.panel.PanelWebScreen

/** Isi rute panel web; argumen jenis, ke, judul dan outlet diteruskan ke [PanelWebScreen]. */
internal class PanelWebContent(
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
                -1149240416,
                i,
                -1,
                "com.welratix.hr.ui.nav.MainScaffold.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (NavGraph.kt:496)"
            )
        }
        val containerVal = container
        // A missing jenis, ke or judul argument becomes an empty string, never null.
        val panelJenis = e.arguments?.getString("jenis").orEmpty()
        val panelKe = e.arguments?.getString("ke").orEmpty()
        val panelJudul = e.arguments?.getString("judul").orEmpty()
        // The back callback is kept in its own remembered group and rebuilt only on first
        // composition or when nav is a different instance.
        composer.startReplaceGroup(-2008030791)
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
        // Outlet bernilai 0 atau kurang dianggap tidak dipilih.
        val panelOutlet = e.arguments?.getInt("outlet")?.takeIf { it > 0 }
        // Outlet is passed after the callback, so the argument order must match PanelWebScreen. A
        // missing outlet reads as 0 and is passed as null.
        PanelWebScreen(
            containerVal,
            panelJenis,
            panelKe,
            panelJudul,
            kembaliKeMenu,
            panelOutlet,
            composer,
            0,
            0
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
