/*
 * Shows the online users for an outlet, loaded through rememberPemuat from
 * container.appRepository.rslSesi, as a loading view, a failure view with retry, or a
 * pull-to-refresh list. The list content gets the putus and pesan states and can write to them.
 * Setting putus opens a confirmation dialog. Confirming calls putusSession, which reports through
 * pesan and bumps refresh so the list reloads.
 */
package com.welratix.hr.ui.panel

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.welratix.hr.data.AppContainer
import com.welratix.hr.ui.common.DialogKonfirmasi
import com.welratix.hr.ui.common.GagalPenuh
import com.welratix.hr.ui.common.MemuatPenuh
import com.welratix.hr.ui.common.Muat
import com.welratix.hr.ui.common.rememberPemuat
import kotlinx.coroutines.launch

/**
 * The opt-in is required because PullToRefreshBox is an experimental Material 3 API.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RslSesiScreen(container: AppContainer, outletIdAwal: Int?, kembali: () -> Unit) {
    val scope = rememberCoroutineScope()
    // Bumped after a disconnect so the session list is loaded again.
    var refresh by remember { mutableIntStateOf(0) }
    // Both outletIdAwal and refresh are passed as keys, so changing either one, such as refresh
    // going from 0 to 1, starts a new load.
    val d = rememberPemuat(outletIdAwal, refresh) { container.appRepository.rslSesi(outletIdAwal) }
    // The raw state holder is kept so RslSesiListContent can write to it. A non-null value is the
    // user awaiting confirmation.
    val putusState = remember { mutableStateOf<String?>(null) }
    val pesanState = remember { mutableStateOf<Pair<String, Boolean>?>(null) }
    var putus by putusState
    var pesan by pesanState
    Scaffold(topBar = { Atas("Pengguna Online", kembali) }) { pad ->
        when (val s = d.status) {
            Muat.Loading -> Box(Modifier.padding(pad)) { MemuatPenuh() }
            is Muat.Gagal -> Box(Modifier.padding(pad)) { GagalPenuh(s.pesan) { d.muatUlang() } }
            is Muat.Ok -> PullToRefreshBox(
                d.segarkan, { d.muatUlang() }, Modifier.padding(pad).fillMaxSize()
            ) { RslSesiListContent(s, pesanState, putusState)(this) }
        }
    }
    putus?.let { u ->
        DialogKonfirmasi(
            judul = "Putuskan $u?",
            isi = "Pengguna ini langsung terputus dari WiFi (bisa login lagi kalau voucher masih berlaku).",
            tombol = "Putuskan", bahaya = true,
            onBatal = { putus = null },
            onYa = {
                putus = null
                scope.launch {
                    // The first callback stores the result message in pesan, and the second
                    // triggers the reload.
                    putusSession(container, outletIdAwal, u, { pesan = it }, { refresh++ })
                }
            }
        )
    }
}
