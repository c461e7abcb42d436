/*
 * Shows one customer ticket's detail for the integer id in the back-stack arguments, and back pops
 * the stack.
 */
package com.welratix.hr.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welratix.hr.data.AppContainer
import com.welratix.hr.ui.pelangganapp.TiketDetailScreen

internal class TiketPelangganDetailRoute(private val container: AppContainer, private val nav: NavHostController) {
    @Composable
    operator fun invoke(s: AnimatedContentScope, e: NavBackStackEntry) {
        e.arguments?.let { args ->
            val id = args.getInt("id")
            TiketDetailScreen(container, id, { nav.popBackStack() })
        }
    }
}
