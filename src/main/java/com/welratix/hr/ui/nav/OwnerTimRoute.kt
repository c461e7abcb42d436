/*
 * Supplies the team screen for a navigation destination, passing it whichever team tab is
 * currently chosen in state that is shared with the holder of tabTim.
 */
package com.welratix.hr.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import com.welratix.hr.data.AppContainer
import com.welratix.hr.ui.owner.OwnerTimScreen

/**
 * Holds the MutableState object rather than a copy of its value, so a write made elsewhere shows
 * up here on the next composition.
 */
class OwnerTimRoute(
    private val container: AppContainer,
    private val tabTim: MutableState<String>,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
            override fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
                // Reading tabTim.value during composition means a change to it recomposes this
                // screen.
                OwnerTimScreen(container, tabTim.value)
    }
}
