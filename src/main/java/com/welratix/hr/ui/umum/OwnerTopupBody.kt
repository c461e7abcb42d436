/*
 * Builds the owner top-up screen body: a filter tab row, an optional message banner, then content
 * chosen by the load status of d. A load failure shows an error with a retry, and a successful
 * load is wrapped in pull-to-refresh; both retry and refresh call d.muatUlang(). The states sibuk,
 * tolak, jumlah and konfirmasi are not read here; they are passed unchanged through
 * OwnerTopupRefreshContent to every item.
 */
package com.welratix.hr.ui.umum

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.welratix.hr.data.models.OwnerTopupListResponse
import com.welratix.hr.data.models.TopupDto
import com.welratix.hr.ui.common.GagalPenuh
import com.welratix.hr.ui.common.MemuatPenuh
import com.welratix.hr.ui.common.Muat
import com.welratix.hr.ui.common.PemuatData
import com.welratix.hr.ui.common.TabPil
import com.welratix.hr.ui.theme.Indigo600

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun OwnerTopupBody(
    pad: PaddingValues,
    filter: MutableState<String>,
    d: PemuatData<OwnerTopupListResponse>,
    pesan: MutableState<String?>,
    sibuk: MutableState<Boolean>,
    tolak: MutableState<TopupDto?>,
    jumlah: MutableState<String>,
    konfirmasi: MutableState<TopupDto?>,
) {
    Column(Modifier.padding(pad).fillMaxSize()) {
        // The first string of each pair is written into filter.value when its tab is picked, and
        // the second is the label shown.
        TabPil(
            listOf("perlu_cek" to "Udah lapor", "menunggu" to "Belum bayar", "semua" to "Semua"),
            filter.value,
            Modifier.padding(16.dp),
        ) { filter.value = it }
        // The banner shows only while pesan is non-null, and nothing here clears it.
        pesan.value?.let {
            Box(Modifier.padding(horizontal = 16.dp).padding(bottom = 8.dp)) {
                PesanKotak(Icons.Filled.CheckCircle, Indigo600, it)
            }
        }
        // Binding the status to s lets the smart cast reach s.pesan for Gagal and the typed s for
        // Ok.
        when (val s = d.status) {
            is Muat.Loading -> MemuatPenuh()
            is Muat.Gagal -> GagalPenuh(s.pesan) { d.muatUlang() }
            is Muat.Ok -> PullToRefreshBox(
                isRefreshing = d.segarkan,
                onRefresh = { d.muatUlang() },
                modifier = Modifier.fillMaxSize(),
            ) { OwnerTopupRefreshContent(s, sibuk, tolak, jumlah, konfirmasi) }
        }
    }
}
