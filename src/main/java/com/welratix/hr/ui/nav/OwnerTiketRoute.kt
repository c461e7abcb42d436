/*
 * Shows the owner's ticket list and turns a chosen ticket id into navigation to its detail route.
 */
package com.welratix.hr.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welratix.hr.data.AppContainer
import com.welratix.hr.ui.owner.OwnerTiketScreen

class OwnerTiketRoute(
    private val container: AppContainer,
    private val nav: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
            override fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
                // For example, id 12 navigates to "o-tiket/12"; keyed on nav so the lambda stays
                // stable.
                val onTiketId = remember(nav) { { id: Int -> nav.navigate("o-tiket/$id") } }
                OwnerTiketScreen(container, onTiketId)
    }
}
