/*
 * Reads the outlet and status arguments from the back stack entry and opens the reseller voucher
 * screen with them. Back pops the stack.
 */
package com.welratix.hr.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welratix.hr.data.AppContainer
import com.welratix.hr.ui.panel.RslVoucherScreen

class RslVoucherRoute(
    private val container: AppContainer,
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
                    val vArgs = entry.arguments
                    // Outlet values of zero or below become null, so outlet=0 opens with no
                    // initial outlet.
                    val outlet = vArgs?.getInt("outlet")?.takeIf { it > 0 }
                    // A missing status argument, or missing arguments altogether, becomes an empty
                    // string, so the screen always receives a non-null status.
                    val statusAwal = vArgs?.getString("status").orEmpty()
                    RslVoucherScreen(
                        container = container,
                        outletIdAwal = outlet,
                        statusAwal = statusAwal,
                        kembali = remember(nav) { { nav.popBackStack() } },
                    )
    }
}
