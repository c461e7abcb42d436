/*
 * Shows the owner detail screen for one PPOB reference read from the back-stack arguments, and
 * back pops the stack.
 */
package com.welratix.hr.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welratix.hr.data.AppContainer
import com.welratix.hr.ui.owner.OwnerPpobDetailScreen

internal class OwnerPpobDetailRoute(private val container: AppContainer, private val nav: NavHostController) {
    @Composable
    operator fun invoke(s: AnimatedContentScope, e: NavBackStackEntry) {
        // If there are no arguments or no ref string, nothing is composed for this entry.
        val ref = e.arguments?.getString("ref") ?: return
        OwnerPpobDetailScreen(container, ref, onBack = { nav.popBackStack() })
    }
}
