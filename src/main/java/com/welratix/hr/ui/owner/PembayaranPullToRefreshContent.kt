/*
 * Renders the loaded payment list in the pull-to-refresh area, either as a tab-dependent empty
 * message or as a lazy column of KartuBayar cards. Each card gets a callback that reloads the
 * whole list through the loader p.
 */
package com.welratix.hr.ui.owner

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.OwnerBayarListResponse
import com.welratix.hr.ui.common.KosongBisaTarik
import com.welratix.hr.ui.common.Muat
import com.welratix.hr.ui.common.PemuatData
import androidx.compose.runtime.MutableState

/** Isi pull-to-refresh di [OwnerPembayaranScreen]: daftar KartuBayar, atau teks kosong. */
@Composable
private fun PembayaranPullToRefreshContent(
    s: Muat<OwnerBayarListResponse>,
    container: AppContainer,
    p: PemuatData<OwnerBayarListResponse>,
    onPelanggan: (Int) -> Unit,
    tab: MutableState<String>,
) {
    // Only call this with a Muat.Ok state, because any other state fails this cast.
    val data = (s as Muat.Ok).data.items
    if (data.isEmpty()) {
        // Only the "pending" tab gets its own title and a hint about manual transfer proofs. Any
        // other tab value shows a generic title with no hint.
        KosongBisaTarik(
            if (tab.value == "pending") {
                "Tidak ada pembayaran yang menunggu ✅"
            } else {
                "Belum ada data."
            },
            if (tab.value == "pending") {
                "Bukti transfer manual dari pelanggan muncul di sini untuk di-acc. Bayar online (QRIS/VA) lunas otomatis."
            } else {
                null
            },
        )
        return
    }
    LazyColumn(
        Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // Item ids serve as keys, so each card keeps its state across reloads. Duplicate ids would
        // make LazyColumn throw.
        items(data.size, key = { data[it].id }) { i ->
            KartuBayar(container, data[i], { p.muatUlang() }, onPelanggan)
        }
    }
}
