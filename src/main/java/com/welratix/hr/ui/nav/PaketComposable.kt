package com.welratix.hr.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.PaketJualDto
import com.welratix.hr.ui.umum.PaketScreen

// Isi rute paket; paket yang dipilih disimpan lalu lanjut ke daftar pasang
internal class PaketComposable(
    private val container: AppContainer,
    private val nav: NavHostController,
    private val paketDipilih: MutableState<PaketJualDto?>,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
        // Callback disimpan di komposisi dan dibuat ulang bila nav berubah. paketDipilih is a
        // constructor field, so the captured state holder stays the same for this instance's
        // lifetime. Only nav needs checking.
        val onPaketDipilih = remember(nav) {
            { paket: PaketJualDto ->
                // The state is written before navigate, so the "daftar-pasang" content already
                // sees the chosen package when it composes.
                paketDipilih.value = paket
                nav.navigate("daftar-pasang")
            }
        }
        // PaketScreen gets only the selection callback and no back callback.
        PaketScreen(container, onPaketDipilih)
    }
}
