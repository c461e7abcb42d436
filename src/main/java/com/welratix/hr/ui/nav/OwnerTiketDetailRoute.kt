/*
 * Shows one owner ticket. It reads an Int "id" from the entry and gives OwnerTiketDetailScreen a
 * back callback and one that opens a customer's detail route.
 */
package com.welratix.hr.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welratix.hr.data.AppContainer
import com.welratix.hr.ui.owner.OwnerTiketDetailScreen

class OwnerTiketDetailRoute(
    private val container: AppContainer,
    private val nav: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
            override fun invoke(scope: AnimatedContentScope, e: NavBackStackEntry) {
                // Returns early only when the arguments bundle is null; a missing key yields
                // getInt's default of 0.
                val id = e.arguments?.getInt("id") ?: return
                val onKembali = remember(nav) { { nav.popBackStack(); Unit } }
                // For example, pid 7 navigates to "o-pelanggan/7", the route OwnerPelangganRoute
                // also builds.
                val onPelangganId = remember(nav) { { pid: Int -> nav.navigate("o-pelanggan/$pid") } }
                OwnerTiketDetailScreen(container, id, onKembali, onPelangganId)
    }
}
