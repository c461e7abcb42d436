/*
 * Reads the outlet and profile arguments from the back stack entry and opens the reseller creation
 * screen with them. Back simply pops the stack.
 */
package com.welratix.hr.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welratix.hr.data.AppContainer
import com.welratix.hr.ui.panel.ResellerBuatScreen

class RslBuatRoute(
    private val container: AppContainer,
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
                    val args = entry.arguments
                    // Outlet values of zero or below become null, so outlet=0 opens with no
                    // initial outlet.
                    val outletInit = args?.getInt("outlet")?.takeIf { it > 0 }
                    // There is no filtering here, and Bundle.getInt returns 0 for a missing key.
                    // So the profile is null only when the entry has no arguments at all.
                    val profilInit = args?.getInt("profil")
                    ResellerBuatScreen(
                        container = container,
                        outletIdAwal = outletInit,
                        profilIdAwal = profilInit,
                        kembali = remember(nav) { { nav.popBackStack() } },
                    )
    }
}
