/*
 * Shows InvestorScreen as a navigation destination. It hands the screen the shared container, a
 * callback that navigates to "tarik-dana", and a back callback that depends on the tabs list.
 */
package com.welratix.hr.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welratix.hr.data.AppContainer
import com.welratix.hr.ui.panel.InvestorScreen

internal class InvestorRoute(
    private val container: AppContainer,
    private val nav: NavHostController,
    private val tabs: List<Tab>,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
            override fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
                // Keyed on nav, so InvestorScreen gets the same lambda across recompositions until
                // the controller changes.
                val onTarikDana = remember(nav) { { nav.navigate("tarik-dana") } }
                // Inside this lambda, it is the Tab and not the back stack entry. find returns the
                // first Tab whose rute matches, or null.
                val tab = tabs.find { it.rute == "tab-investor" }
                // Tombol kembali hanya ada bila tidak ada tab "tab-investor"
                InvestorScreen(container, onTarikDana, if (tab == null) remember(nav) { { nav.popBackStack(); Unit } } else null)
            }
}
