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
import com.welratix.hr.ui.umum.DaftarPasangScreen

// Isi rute daftar pasang untuk paket yang sedang dipilih
private class DaftarPasangComposable(
    private val container: AppContainer,
    private val nav: NavHostController,
    private val paketDipilih: MutableState<com.welratix.hr.data.models.PaketJualDto?>,
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry, c: Composer, i: Int) {
        if (isTraceInProgress()) traceEventStart(-301217148, i, -1, "com.welratix.hr.ui.nav.MainScaffold.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (NavGraph.kt:605)")
        val container = container
        // Reading .value inside composition makes this content recompose when the selection
        // changes. If nothing was chosen it is null and is passed on as null.
        val paket = paketDipilih.value
        val nav = nav
        run {
            // Callback disimpan di komposisi dan dibuat ulang bila nav berubah
            c.startReplaceGroup(-2007777127)
            val backChanged = c.changedInstance(nav)
            var backValue = c.rememberedValue()
            if (backChanged || backValue === Composer.Empty) {
                backValue = { nav.popBackStack(); Unit }
                c.updateRememberedValue(backValue)
            }
            val onBack = backValue as () -> Unit
            c.endReplaceGroup()
            // This is a separate group and slot from onBack even though the lambdas match, so each
            // callback keeps its own remembered instance.
            c.startReplaceGroup(-2007775975)
            val buatChanged = c.changedInstance(nav)
            var buatValue = c.rememberedValue()
            // onBuatStatus does the same as onBack: it pops this route and returns to the previous
            // back-stack entry.
            if (buatChanged || buatValue === Composer.Empty) {
                buatValue = { nav.popBackStack(); Unit }
                c.updateRememberedValue(buatValue)
            }
            val onBuatStatus = buatValue as () -> Unit
            c.endReplaceGroup()
            DaftarPasangScreen(container, paket, onBack, onBuatStatus, c, 0)
        }
        if (isTraceInProgress()) traceEventEnd()
    }
}
