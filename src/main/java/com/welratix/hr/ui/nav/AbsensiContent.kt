/*
 * Wraps AbsensiScreen as a callable route body that needs only the shared container; the animation
 * scope and back stack entry it receives go unused.
 */
package com.welratix.hr.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.welratix.hr.data.AppContainer
import com.welratix.hr.ui.absensi.AbsensiScreen

// Konten rute absensi di MainScaffold
class AbsensiContent(
    private val container: AppContainer,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        AbsensiScreen(container)
    }
}
