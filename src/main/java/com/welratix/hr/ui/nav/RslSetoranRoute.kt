package com.welratix.hr.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welratix.hr.data.AppContainer
import com.welratix.hr.ui.panel.RslSetoranScreen

/** Isi rute setoran reseller; tombol kembali menutup layar lewat popBackStack. */
internal class RslSetoranRoute(
    private val container: AppContainer,
    private val nav: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, e: NavBackStackEntry) {
        // Outlet bernilai 0 atau kurang dianggap tidak dipilih.
        val setoranOutlet = e.arguments?.getInt("outlet")?.takeIf { it > 0 }
        // The back callback is rebuilt only on first composition or when nav is a different
        // instance, so the screen gets the same lambda across recompositions.
        val kembaliKeMenu = remember(nav) { { nav.popBackStack(); Unit } }
        // A missing "outlet" argument reads as 0 and reaches the screen as null, while 7 stays 7.
        RslSetoranScreen(container, setoranOutlet, kembaliKeMenu)
    }
}
