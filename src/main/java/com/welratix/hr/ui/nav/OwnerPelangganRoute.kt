/*
 * Shows the customer list. It passes OwnerPelangganScreen a filter held in shared MutableState, a
 * callback that clears it, and one that opens "o-pelanggan/{id}".
 */
package com.welratix.hr.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welratix.hr.data.AppContainer
import com.welratix.hr.ui.owner.OwnerPelangganScreen

class OwnerPelangganRoute(
    private val container: AppContainer,
    private val nav: NavHostController,
    private val filterPelanggan: MutableState<String?>,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
            override fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
                // Reading value during composition subscribes this route, so any write to
                // filterPelanggan, including the clear below, recomposes it.
                val filter = filterPelanggan.value
                // Unkeyed, since the lambda targets this route's own state; after it runs, the
                // next composition passes a null filter.
                val onKonsumsiDipakai = remember { { filterPelanggan.value = null; Unit } }
                val onBukaDetail = remember(nav) { { id: Int -> nav.navigate("o-pelanggan/$id") } }
                OwnerPelangganScreen(container, filter, onKonsumsiDipakai, onBukaDetail)
    }
}
