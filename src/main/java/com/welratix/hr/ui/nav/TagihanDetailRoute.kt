/*
 * Reads the integer id argument from the back stack entry and shows TagihanDetailScreen for it,
 * with back popping the stack.
 */
package com.welratix.hr.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welratix.hr.data.AppContainer
import com.welratix.hr.ui.pelangganapp.TagihanDetailScreen

// Detail tagihan — tombol kembali selalu ditampilkan.
internal class TagihanDetailRoute(
    private val container: AppContainer,
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Drawing is skipped only when the arguments bundle is missing. If the bundle lacks "id",
        // getInt returns 0, so the screen renders id 0.
        val id = entry.arguments?.getInt("id") ?: return
        TagihanDetailScreen(container, id, onBack = { nav.popBackStack() })
    }
}
