/*
 * Renders the already loaded page of reseller voucher batches inside a pull-to-refresh box. With
 * no batches it shows a pull-to-refresh empty placeholder. Otherwise it shows a scrolling column
 * with an optional result message, one card per batch and, when needed, a pager. The message,
 * busy, delete and page states are passed in by the caller and shared with every batch card, so
 * changes made there recompose this view. The pager only changes the shared page number.
 */
package com.welratix.hr.ui.panel

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.TextButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.RslBatchResponse
import com.welratix.hr.ui.common.KartuBagian
import com.welratix.hr.ui.common.KosongBisaTarik
import com.welratix.hr.ui.common.Muat
import com.welratix.hr.ui.theme.Slate500
import kotlinx.coroutines.CoroutineScope

/** Isi PullToRefreshBox pada layar batch voucher reseller: daftar kartu batch
 *  beserta navigasi halaman bila hasil lebih dari satu halaman. */
internal class RslBatchPageContent(
    private val s: Muat<RslBatchResponse>,
    private val pesan: MutableState<Pair<String, Boolean>?>,
    private val scope: CoroutineScope,
    private val container: AppContainer,
    private val outlet: Int?,
    private val context: Context,
    private val sibuk: MutableState<String?>,
    private val hapus: MutableState<String?>,
    private val hal: MutableIntState,
) {
    @Composable
    operator fun invoke(pullToRefreshBox: BoxScope) {
        // Precondition: call this only when s is Muat.Ok, because any other state makes the cast
        // throw. A null batch list counts as empty.
        val data = (s as Muat.Ok).data.data.orEmpty()
        if (data.isEmpty()) {
            KosongBisaTarik("Belum ada batch voucher.")
        } else {
            Column(
                Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // A null message hides the banner; otherwise the pair splits into the text and its
                // success flag.
                pesan.value?.let { (msg, ok) -> PesanHasil(msg, ok) }
                // Each card gets the same shared states, so an action inside one card can set the
                // message, busy or delete value seen by all.
                data.forEach { r ->
                    KartuBagian {
                        RslBatchContent(
                            r,
                            scope,
                            container,
                            outlet,
                            context,
                            sibuk,
                            pesan,
                            hapus,
                        )
                    }
                }
                // A missing last page counts as one page, so the pager stays hidden. For example,
                // null becomes 1, and 1 > 1 is false.
                val halAkhir = s.data.hal_akhir ?: 1
                if (halAkhir > 1) {
                    Row(
                        Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Disabled on page 1, so this button never moves the page below 1.
                        TextButton(
                            onClick = { hal.value -= 1 },
                            enabled = hal.value > 1,
                        ) { Text("‹ Prev") }
                        Text(
                            "${hal.value} / $halAkhir",
                            color = Slate500,
                        )
                        // Disabled on the last page. For example, on page 3 of 3, 3 < 3 is false.
                        TextButton(
                            onClick = { hal.value += 1 },
                            enabled = hal.value < halAkhir,
                        ) { Text("Next ›") }
                    }
                }
            }
        }
    }
}
