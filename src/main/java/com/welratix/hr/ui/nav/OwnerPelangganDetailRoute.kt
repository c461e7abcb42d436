/*
 * Shows the owner's customer detail destination. It reads an Int "id" from the back stack entry
 * and passes it to OwnerPelangganDetailScreen with back and "o-tiket" tab callbacks.
 */
package com.welratix.hr.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welratix.hr.data.AppContainer
import com.welratix.hr.ui.owner.OwnerPelangganDetailScreen

class OwnerPelangganDetailRoute(
    private val container: AppContainer,
    private val nav: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
            override fun invoke(scope: AnimatedContentScope, e: NavBackStackEntry) {
                // Nothing is drawn only when the arguments bundle is null. A missing "id" key
                // makes getInt return 0.
                val id = e.arguments?.getInt("id") ?: return
                val onKembali = remember(nav) { { nav.popBackStack(); Unit } }
                val onLihatTiket = remember(nav) { { nav.keTab("o-tiket") } }
                OwnerPelangganDetailScreen(container, id, onKembali, onLihatTiket)
    }
}
