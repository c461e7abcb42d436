package com.welratix.hr.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welratix.hr.data.AppContainer
import com.welratix.hr.ui.umum.PaketScreen

// Isi rute paket; paket yang dipilih disimpan lalu lanjut ke daftar pasang
private class PaketComposable(
    private val container: AppContainer,
    private val nav: NavHostController,
    private val paketDipilih: MutableState<com.welratix.hr.data.models.PaketJualDto?>,
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry, c: Composer, i: Int) {
        if (isTraceInProgress()) traceEventStart(1759642573, i, -1, "com.welratix.hr.ui.nav.MainScaffold.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (NavGraph.kt:603)")
        val container = container
        val nav = nav
        val paketDipilih = paketDipilih
        run {
            // Callback disimpan di komposisi dan dibuat ulang bila nav berubah
            c.startReplaceGroup(-2007782953)
            // paketDipilih is a constructor field, so the captured state holder stays the same for
            // this instance's lifetime. Only nav needs checking.
            val pilihChanged = c.changedInstance(nav)
            var pilihValue = c.rememberedValue()
            if (pilihChanged || pilihValue === Composer.Empty) {
                // The state is written before navigate, so the "daftar-pasang" content already
                // sees the chosen package when it composes.
                pilihValue = { paket: com.welratix.hr.data.models.PaketJualDto ->
                    paketDipilih.value = paket
                    nav.navigate("daftar-pasang")
                    Unit
                }
                c.updateRememberedValue(pilihValue)
            }
            val onPaketDipilih = pilihValue as (com.welratix.hr.data.models.PaketJualDto) -> Unit
            c.endReplaceGroup()
            // PaketScreen gets only the selection callback and no back callback.
            PaketScreen(container, onPaketDipilih, c, 0)
        }
        if (isTraceInProgress()) traceEventEnd()
    }
}
