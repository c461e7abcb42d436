/*
 * Lays out the voucher screen as one column: status tabs with per-status counts, a search field,
 * an optional result message, then a body chosen by the loader's status. Changing the tab or the
 * search text writes the shared state and sets the page back to 1. The scope, container, outlet,
 * message and delete state pass through unchanged to RslVoucherScreenBody once data has loaded.
 */
package com.welratix.hr.ui.panel

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.RslVoucherResponse
import com.welratix.hr.ui.common.GagalPenuh
import com.welratix.hr.ui.common.KolomCari
import com.welratix.hr.ui.common.MemuatPenuh
import com.welratix.hr.ui.common.Muat
import com.welratix.hr.ui.common.PemuatData
import com.welratix.hr.ui.common.TabPil
import kotlinx.coroutines.CoroutineScope

// Isi layar voucher: tab status + kolom cari + pesan + konten daftar.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun RslVoucherScreenContent(
    pad: PaddingValues,
    data: PemuatData<RslVoucherResponse>,
    statusState: MutableState<String>,
    halState: MutableIntState,
    cariState: MutableState<String>,
    pesanState: MutableState<Pair<String, Boolean>?>,
    context: Context,
    scope: CoroutineScope,
    container: AppContainer,
    outlet: Int?,
    hapusState: MutableState<Pair<Int, String>?>,
) {
    Column(Modifier.padding(pad).fillMaxSize()) {
        // When dataAtauNull is null the map is empty, so each tab label ends with an empty count,
        // for example "Semua " rather than "Semua 12".
        val hitung = data.dataAtauNull?.hitung ?: emptyMap()
        TabPil(
            listOf(
                "all" to "Semua ${hitung["all"] ?: ""}",
                "unused" to "Belum ${hitung["unused"] ?: ""}",
                "active" to "Aktif ${hitung["active"] ?: ""}",
                "expired" to "Habis ${hitung["expired"] ?: ""}",
            ),
            statusState.value,
            Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        ) {
            statusState.value = it
            // A new status filter restarts paging from the first page.
            halState.value = 1
        }
        KolomCari(
            cariState.value,
            "Cari kode / batch",
            Modifier.padding(horizontal = 16.dp),
        ) {
            cariState.value = it
            // Every keystroke also resets the page, in the same way as changing the tab.
            halState.value = 1
        }
        // The message box appears only while a message is set, and its flag goes to PesanHasil
        // along with the text.
        pesanState.value?.let { (p, ok) ->
            Box(Modifier.padding(horizontal = 16.dp, vertical = 8.dp), contentAlignment = Alignment.TopStart) {
                PesanHasil(p, ok)
            }
        }
        // Loading and failure fill the whole area, and a failure offers a retry through muatUlang.
        // A loaded list can also be reloaded by pulling down, with the spinner following
        // data.segarkan.
        when (val st = data.status) {
            Muat.Loading -> MemuatPenuh()
            is Muat.Gagal -> GagalPenuh(st.pesan) { data.muatUlang() }
            is Muat.Ok -> PullToRefreshBox(
                isRefreshing = data.segarkan,
                onRefresh = { data.muatUlang() },
                modifier = Modifier.fillMaxSize(),
            ) { RslVoucherScreenBody(st, context, scope, container, outlet, pesanState, hapusState, halState) }
        }
    }
}
