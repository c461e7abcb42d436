/*
 * Renders PetaScreen with a back callback chosen from the account given at construction; because
 * the account is fixed for the instance, the choice never changes while the instance lives.
 */
package com.welratix.hr.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.AkunDto
import com.welratix.hr.ui.peta.PetaScreen

// Konten peta; tombol kembali hanya untuk akun owner
class PetaContent(
    private val container: AppContainer,
    private val akun: AkunDto,
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Owners get a lambda that pops the shared controller; any other account gets null, so
        // PetaScreen is given no back action for them.
        PetaScreen(
            container = container,
            onBack = if (akun.isOwner) { { nav.popBackStack() } } else null
        )
    }
}
