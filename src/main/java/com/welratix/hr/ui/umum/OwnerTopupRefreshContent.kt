/*
 * Draws the loaded top-up list inside the pull-to-refresh box. An empty result shows a pull-able
 * empty state; otherwise each top-up gets a card in a scrolling column, and every card shares the
 * same state holders.
 */
package com.welratix.hr.ui.umum

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.welratix.hr.data.models.OwnerTopupListResponse
import com.welratix.hr.data.models.TopupDto
import com.welratix.hr.ui.common.KartuBagian
import com.welratix.hr.ui.common.KosongBisaTarik
import com.welratix.hr.ui.common.Muat

@Composable
internal fun BoxScope.OwnerTopupRefreshContent(
    s: Muat.Ok<OwnerTopupListResponse>,
    sibuk: MutableState<Boolean>,
    tolak: MutableState<TopupDto?>,
    jumlah: MutableState<String>,
    konfirmasi: MutableState<TopupDto?>,
) {
    // A null list is treated as empty, so null and [] both show the empty message.
    val data = s.data.data ?: emptyList()
    if (data.isEmpty()) {
        KosongBisaTarik("Gak ada isi saldo di sini.", "Cocokkan mutasi rekening PT, lalu konfirmasi di sini.")
    } else {
        Column(
            Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 16.dp)
                .padding(bottom = 16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // OwnerTopupItemContent(...) returns a composable that is invoked at once inside the
            // card, and all items share one tolak and konfirmasi, so only one item at a time can
            // be held in each.
            data.forEach { t -> KartuBagian { OwnerTopupItemContent(t, sibuk, tolak, jumlah, konfirmasi)() } }
        }
    }
}
