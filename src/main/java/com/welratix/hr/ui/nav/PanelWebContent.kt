package com.welratix.hr.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welratix.hr.data.AppContainer
import com.welratix.hr.ui.panel.PanelWebScreen

/** Isi rute panel web; argumen jenis, ke, judul dan outlet diteruskan ke [PanelWebScreen]. */
internal class PanelWebContent(
    private val container: AppContainer,
    private val nav: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, e: NavBackStackEntry) {
        // A missing jenis, ke or judul argument becomes an empty string, never null.
        val panelJenis = e.arguments?.getString("jenis").orEmpty()
        val panelKe = e.arguments?.getString("ke").orEmpty()
        val panelJudul = e.arguments?.getString("judul").orEmpty()
        // The back callback is rebuilt only on first composition or when nav is a different
        // instance.
        val kembaliKeMenu = remember(nav) { { nav.popBackStack(); Unit } }
        // Outlet bernilai 0 atau kurang dianggap tidak dipilih.
        val panelOutlet = e.arguments?.getInt("outlet")?.takeIf { it > 0 }
        // Outlet is passed after the callback, so the argument order must match PanelWebScreen. A
        // missing outlet reads as 0 and is passed as null.
        PanelWebScreen(
            container,
            panelJenis,
            panelKe,
            panelJudul,
            kembaliKeMenu,
            panelOutlet,
        )
    }
}
