/*
 * Opens the reseller session screen with an optional starting outlet, read from the "outlet"
 * argument, and a back action that pops the navigation stack.
 */
package com.welratix.hr.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welratix.hr.data.AppContainer
import com.welratix.hr.ui.panel.RslSesiScreen

class RslSesiRoute(
    private val container: AppContainer,
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
                    // A missing "outlet" reads as 0, so only positive ids are passed as the
                    // initial outlet.
                    val outlet = entry.arguments?.getInt("outlet")?.takeIf { it > 0 }
                    // A negative or absent outlet reaches the screen as null, while 5 stays 5. The
                    // remembered back lambda is rebuilt only when nav is a different controller.
                    RslSesiScreen(
                        container = container,
                        outletIdAwal = outlet,
                        kembali = remember(nav) { { nav.popBackStack() } },
                    )
    }
}
