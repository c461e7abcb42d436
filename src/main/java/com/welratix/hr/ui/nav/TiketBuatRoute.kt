/*
 * Hosts the ticket-creation screen: the second argument goes back, and the third receives the new
 * ticket's id.
 */
package com.welratix.hr.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welratix.hr.data.AppContainer
import com.welratix.hr.ui.pelangganapp.TiketBuatScreen

internal class TiketBuatRoute(private val container: AppContainer, private val nav: NavHostController) {
    @Composable
    operator fun invoke(s: AnimatedContentScope, e: NavBackStackEntry) {
        // Entries above tiket are cleared before tiket/{id} is pushed, so back from the new ticket
        // returns to tiket, not to the form.
        TiketBuatScreen(container, { nav.popBackStack() }, { id -> nav.navigate("tiket/$id") { popUpTo("tiket") } })
    }
}
