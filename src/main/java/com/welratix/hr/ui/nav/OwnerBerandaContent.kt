/*
 * Builds the owner home tab's menu actions as remembered lambdas, bundles them into AksiOwner and
 * passes that with the container to OwnerBerandaScreen. The client and team actions first write
 * the shared MutableState holders, then switch tabs, so the destination reads the new value; other
 * actions push routes.
 */
package com.welratix.hr.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welratix.hr.data.AppContainer
import com.welratix.hr.ui.owner.AksiOwner
import com.welratix.hr.ui.owner.OwnerBerandaScreen

/** Isi tab beranda owner; setiap aksi menu diarahkan ke rute atau tab masing-masing. */
internal class OwnerBerandaContent(
    private val container: AppContainer,
    private val nav: NavHostController,
    private val filterPelanggan: MutableState<String?>,
    private val tabTim: MutableState<String>
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
        // A lambda is rebuilt only on first composition or when nav is a different instance, so
        // OwnerBerandaScreen otherwise receives the same instances.
        val bukaBayar = remember(nav) { { nav.navigate("o-bayar") } }
        // The filter, which may be null, is stored before switching to "o-pelanggan" so that tab
        // sees it once shown.
        val bukaKlien = remember(nav) {
            { filter: String? ->
                filterPelanggan.value = filter
                nav.keTab("o-pelanggan")
            }
        }
        val bukaTiket = remember(nav) { { nav.keTab("o-tiket") } }
        val bukaPendaftaran = remember(nav) { { nav.navigate("pendaftaran") } }
        val bukaPeta = remember(nav) { { nav.navigate("peta") } }
        // Attendance and salary both open "o-tim"; only the value written to tabTim beforehand
        // tells which sub-tab is meant.
        val bukaAbsensi = remember(nav) {
            {
                tabTim.value = "absensi"
                nav.keTab("o-tim")
            }
        }
        val bukaGaji = remember(nav) {
            {
                tabTim.value = "gaji"
                nav.keTab("o-tim")
            }
        }
        // This pushes the "absensi" route, unlike bukaAbsensi, which goes through the team tab.
        val bukaRekapAbsensi = remember(nav) { { nav.navigate("absensi") } }
        val bukaPpob = remember(nav) { { nav.navigate("o-ppob") } }
        val bukaSaldo = remember(nav) { { nav.navigate("o-topup") } }
        val bukaPpobSaldo = remember(nav) { { nav.navigate("o-ppob-saldo") } }
        // Arguments bind by position, so reordering them changes which action each menu entry
        // gets.
        val aksi = AksiOwner(bukaBayar, bukaKlien, bukaTiket, bukaPendaftaran, bukaPeta, bukaAbsensi, bukaGaji, bukaRekapAbsensi, bukaPpob, bukaSaldo, bukaPpobSaldo)
        OwnerBerandaScreen(container, aksi)
    }
}
