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
import com.welratix.hr.ui.owner.AksiOwner
import com.welratix.hr.ui.owner.OwnerBerandaScreen

/** Isi tab beranda owner; setiap aksi menu diarahkan ke rute atau tab masing-masing. */
internal class OwnerBerandaContent(
    private val container: AppContainer,
    private val nav: NavHostController,
    private val filterPelanggan: MutableState<String>,
    private val tabTim: MutableState<String>
) : (AnimatedContentScope, NavBackStackEntry, Composer, Int) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        scope: AnimatedContentScope,
        it: NavBackStackEntry,
        composer: Composer,
        i: Int
    ) {
        // Tracing starts only while it is active, and the end below checks the same flag, so start
        // and end always pair up.
        if (isTraceInProgress()) {
            traceEventStart(
                -1901166827,
                i,
                -1,
                "com.welratix.hr.ui.nav.MainScaffold.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (NavGraph.kt:429)"
            )
        }
        val containerVal = container
        // Each action has its own replace group with a distinct key, and every start must be
        // matched by an end. A lambda is rebuilt only on first composition or when nav is a
        // different instance, so OwnerBerandaScreen otherwise receives the same instances.
        composer.startReplaceGroup(-2008243042)
        val invalidBayar = composer.changedInstance(nav)
        val navBayar = nav
        var ingatBayar = composer.rememberedValue()
        if (invalidBayar || ingatBayar === Composer.Empty) {
            ingatBayar = { navBayar.navigate("o-bayar"); Unit }
            composer.updateRememberedValue(ingatBayar)
        }
        val buka_bayar = ingatBayar as () -> Unit
        composer.endReplaceGroup()
        composer.startReplaceGroup(-2008240807)
        val invalidKlien = composer.changedInstance(nav)
        val navKlien = nav
        val filterKlien = filterPelanggan
        var ingatKlien = composer.rememberedValue()
        // Only nav is checked here, so the captured filter state is the one from the composition
        // that built the lambda.
        if (invalidKlien || ingatKlien === Composer.Empty) {
            // The filter is written before keTab runs, so it already holds the new value when
            // "o-pelanggan" is entered.
            ingatKlien = { filter: String ->
                filterKlien.value = filter
                keTab(navKlien, "o-pelanggan")
                Unit
            }
            composer.updateRememberedValue(ingatKlien)
        }
        val buka_klien = ingatKlien as (String) -> Unit
        composer.endReplaceGroup()
        composer.startReplaceGroup(-2008237893)
        val invalidTiket = composer.changedInstance(nav)
        val navTiket = nav
        var ingatTiket = composer.rememberedValue()
        if (invalidTiket || ingatTiket === Composer.Empty) {
            // Tab destinations such as "o-pelanggan", "o-tiket" and "o-tim" go through keTab,
            // while the other actions push a route with navigate.
            ingatTiket = { keTab(navTiket, "o-tiket"); Unit }
            composer.updateRememberedValue(ingatTiket)
        }
        val buka_tiket = ingatTiket as () -> Unit
        composer.endReplaceGroup()
        composer.startReplaceGroup(-2008235902)
        val invalidPendaftaran = composer.changedInstance(nav)
        val navPendaftaran = nav
        var ingatPendaftaran = composer.rememberedValue()
        if (invalidPendaftaran || ingatPendaftaran === Composer.Empty) {
            ingatPendaftaran = { navPendaftaran.navigate("pendaftaran"); Unit }
            composer.updateRememberedValue(ingatPendaftaran)
        }
        val buka_pendaftaran = ingatPendaftaran as () -> Unit
        composer.endReplaceGroup()
        composer.startReplaceGroup(-2008233733)
        val invalidPeta = composer.changedInstance(nav)
        val navPeta = nav
        var ingatPeta = composer.rememberedValue()
        if (invalidPeta || ingatPeta === Composer.Empty) {
            ingatPeta = { navPeta.navigate("peta"); Unit }
            composer.updateRememberedValue(ingatPeta)
        }
        val buka_peta = ingatPeta as () -> Unit
        composer.endReplaceGroup()
        composer.startReplaceGroup(-2008231571)
        val invalidAbsensi = composer.changedInstance(nav)
        val navAbsensi = nav
        val tabTimAbsensi = tabTim
        var ingatAbsensi = composer.rememberedValue()
        if (invalidAbsensi || ingatAbsensi === Composer.Empty) {
            // Absensi and gaji both open "o-tim" and differ only in the tabTim value. That value
            // is set before keTab so the tab is chosen on arrival.
            ingatAbsensi = {
                tabTimAbsensi.value = "absensi"
                keTab(navAbsensi, "o-tim")
                Unit
            }
            composer.updateRememberedValue(ingatAbsensi)
        }
        val buka_absensi = ingatAbsensi as () -> Unit
        composer.endReplaceGroup()
        composer.startReplaceGroup(-2008229046)
        val invalidGaji = composer.changedInstance(nav)
        val navGaji = nav
        val tabTimGaji = tabTim
        var ingatGaji = composer.rememberedValue()
        if (invalidGaji || ingatGaji === Composer.Empty) {
            ingatGaji = {
                tabTimGaji.value = "gaji"
                keTab(navGaji, "o-tim")
                Unit
            }
            composer.updateRememberedValue(ingatGaji)
        }
        val buka_gaji = ingatGaji as () -> Unit
        composer.endReplaceGroup()
        composer.startReplaceGroup(-2008226466)
        val invalidRekap = composer.changedInstance(nav)
        val navRekap = nav
        var ingatRekap = composer.rememberedValue()
        if (invalidRekap || ingatRekap === Composer.Empty) {
            // This pushes the "absensi" route directly, unlike the absensi action above, which
            // switches to the "o-tim" tab.
            ingatRekap = { navRekap.navigate("absensi"); Unit }
            composer.updateRememberedValue(ingatRekap)
        }
        val buka_rekap_absensi = ingatRekap as () -> Unit
        composer.endReplaceGroup()
        composer.startReplaceGroup(-2008224419)
        val invalidPpob = composer.changedInstance(nav)
        val navPpob = nav
        var ingatPpob = composer.rememberedValue()
        if (invalidPpob || ingatPpob === Composer.Empty) {
            ingatPpob = { navPpob.navigate("o-ppob"); Unit }
            composer.updateRememberedValue(ingatPpob)
        }
        val buka_ppob = ingatPpob as () -> Unit
        composer.endReplaceGroup()
        composer.startReplaceGroup(-2008222370)
        val invalidSaldo = composer.changedInstance(nav)
        val navSaldo = nav
        var ingatSaldo = composer.rememberedValue()
        if (invalidSaldo || ingatSaldo === Composer.Empty) {
            ingatSaldo = { navSaldo.navigate("o-topup"); Unit }
            composer.updateRememberedValue(ingatSaldo)
        }
        val buka_saldo = ingatSaldo as () -> Unit
        composer.endReplaceGroup()
        composer.startReplaceGroup(-2008219997)
        val invalidPpobSaldo = composer.changedInstance(nav)
        val navPpobSaldo = nav
        var ingatPpobSaldo = composer.rememberedValue()
        if (invalidPpobSaldo || ingatPpobSaldo === Composer.Empty) {
            ingatPpobSaldo = { navPpobSaldo.navigate("o-ppob-saldo"); Unit }
            composer.updateRememberedValue(ingatPpobSaldo)
        }
        val buka_ppob_saldo = ingatPpobSaldo as () -> Unit
        composer.endReplaceGroup()
        // AksiOwner takes eleven callbacks by position. Most share the type () -> Unit, so
        // swapping two still compiles but wires a button to the wrong destination.
        val aksi = AksiOwner(buka_bayar, buka_klien, buka_tiket, buka_pendaftaran, buka_peta, buka_absensi, buka_gaji, buka_rekap_absensi, buka_ppob, buka_saldo, buka_ppob_saldo)
        OwnerBerandaScreen(containerVal, aksi, composer, 0)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
