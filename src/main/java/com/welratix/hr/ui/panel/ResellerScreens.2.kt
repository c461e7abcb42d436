package com.welratix.hr.ui.panel

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.welratix.hr.data.AppContainer
import com.welratix.hr.ui.common.rememberPemuat

// Reseller screen: loads the outlet list and the dashboard of the chosen outlet (the first
// outlet until one is picked), then lays out the scaffold, the top bar and the
// pull-to-refresh content.
@Composable
fun ResellerScreen(container: AppContainer, onBuka: (String) -> Unit, onWeb: (String, String, Int) -> Unit, onBack: (() -> Unit)?) {
    val outletPemuat = rememberPemuat { container.appRepository.panelOutlet() }
    val daftarOutlet = outletPemuat.dataAtauNull?.data.orEmpty()
    // Saved so the picked outlet survives recreation; null means none picked yet.
    var outletTerpilih by rememberSaveable { mutableStateOf<Int?>(null) }
    // Null until the user picks an outlet, so the first outlet is used. It stays null while the
    // list is empty or still loading, and rslDashboard is then called with null.
    val id = outletTerpilih ?: daftarOutlet.firstOrNull()?.id
    // id is passed as a key, so the dashboard follows a newly picked outlet or the first-loaded
    // list.
    val dashPemuat = rememberPemuat(id) { container.appRepository.rslDashboard(id) }
    Scaffold(
        topBar = { Atas("Reseller", onBack) },
    ) { pad ->
        PullToRefreshBox(
            isRefreshing = dashPemuat.segarkan,
            // Pull-to-refresh memuat ulang statistik + daftar outlet bersamaan.
            onRefresh = remember(dashPemuat, outletPemuat) {
                { dashPemuat.muatUlang(); outletPemuat.muatUlang() }
            },
            modifier = Modifier.padding(pad).fillMaxSize(),
        ) {
            ResellerScreenContent(daftarOutlet, dashPemuat, id, onBuka, onWeb) { outletTerpilih = it }
        }
    }
}

/**
 * The outlet is fixed by serverId and no outlet list is loaded, so refresh reloads only the
 * dashboard.
 */
@Composable
fun ResellerScreenAdmin(container: AppContainer, serverId: Int, onWeb: (String, String, Int) -> Unit, onBack: () -> Unit) {
    val dashPemuat = rememberPemuat(serverId) { container.appRepository.rslDashboard(serverId) }
    Scaffold(
        topBar = { Atas("Reseller · Outlet #$serverId", onBack) },
    ) { pad ->
        PullToRefreshBox(
            isRefreshing = dashPemuat.segarkan,
            onRefresh = remember(dashPemuat) { { dashPemuat.muatUlang() } },
            modifier = Modifier.padding(pad).fillMaxSize(),
        ) {
            ResellerScreenAdminContent(dashPemuat, serverId, onWeb)
        }
    }
}
