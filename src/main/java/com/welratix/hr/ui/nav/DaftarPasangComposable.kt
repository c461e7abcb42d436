/*
 * Shows the daftar pasang route for the package held in the shared paketDipilih state, which
 * PaketComposable fills before navigating here. Both callbacks only pop the back stack.
 */
package com.welratix.hr.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.PaketJualDto
import com.welratix.hr.ui.umum.DaftarPasangScreen

// Isi rute daftar pasang untuk paket yang sedang dipilih
internal class DaftarPasangComposable(
    private val container: AppContainer,
    private val nav: NavHostController,
    private val paketDipilih: MutableState<PaketJualDto?>,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
        // Reading the MutableState during composition makes a new selection recompose this route.
        // If no package was chosen, null is passed on to the screen as is.
        val paket = paketDipilih.value
        // Callback disimpan di komposisi dan dibuat ulang bila nav berubah
        val onBack = remember(nav) { { nav.popBackStack(); Unit } }
        // Does the same as onBack, so after a status is made the user lands back on the previous
        // destination.
        val onBuatStatus = remember(nav) { { nav.popBackStack(); Unit } }
        DaftarPasangScreen(container, paket, onBack, onBuatStatus)
    }
}
