/*
 * Renders a loaded order-history response as a scrolling list with a row of filter chips above it.
 * Each order's status is mapped through Ppob.grup, and the per-group counts label the chips while
 * the chosen group narrows the list. The chosen key lives in the caller's MutableState, so tapping
 * a chip writes it and recomposition re-filters, with null meaning no chip picked yet. Tapping a
 * card hands that order's ref to onPesanan.
 */
package com.welratix.hr.ui.umum

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.welratix.hr.data.models.PpobPesananDto
import com.welratix.hr.data.models.PpobRiwayatResponse
import com.welratix.hr.ui.common.KosongBisaTarik
import com.welratix.hr.ui.common.Muat
import com.welratix.hr.ui.theme.Slate500

@Composable
internal fun BoxScope.PpobRiwayatPullToRefreshContent(
  response: Muat<PpobRiwayatResponse>,
  filterState: MutableState<String?>,
  onPesanan: (String) -> Unit,
) {
      // Reads the order list from the Ok payload; a null list becomes empty, so the empty-state
      // placeholder appears instead of the chips.
      val pesanan: List<PpobPesananDto> = (response as Muat.Ok<PpobRiwayatResponse>).data.data.orEmpty()
                if (pesanan.isEmpty()) KosongBisaTarik("Belum ada pesanan", "Isi pulsa, token listrik, atau bayar tagihan dari menu Pulsa & Tagihan.")
                else {
                    // Maps each group key to its order count, e.g. statuses grouping as aktif,
                    // aktif, gagal give {aktif=2, gagal=1}; groups with no orders are absent,
                    // hence the ?: 0 lookups below.
                    val hitung = pesanan.groupingBy { Ppob.grup(it.status) }.eachCount()
                    // Without a chosen filter, open on "aktif" when there are active orders.
                    val filter = filterState.value ?: if ((hitung["aktif"] ?: 0) > 0) "aktif" else "semua"
                    // "semua" keeps every order; any other key keeps only orders whose group
                    // equals it.
                    val tampil = if (filter == "semua") pesanan else pesanan.filter { Ppob.grup(it.status) == filter }
                    Column(
                        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        Row(
                            Modifier.horizontalScroll(rememberScrollState()),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                        ) {
                            // Chip order is fixed, and "semua" shows the full list size rather
                            // than a grouped count: with counts {aktif=2, gagal=1} and 3 orders,
                            // labels read Aktif 2, Semua 3, Berhasil 0, Gagal/Batal 1.
                            listOf("aktif" to "Aktif", "semua" to "Semua", "sukses" to "Berhasil", "gagal" to "Gagal/Batal").forEach { (kode, label) ->
                                val aktif = filter == kode
                                // The selected chip swaps surface and onSurface colours, and a
                                // click stores its key, which replaces the default choice from
                                // then on.
                                Text(
                                    "$label  ${if (kode == "semua") pesanan.size else hitung[kode] ?: 0}",
                                    style = MaterialTheme.typography.labelLarge,
                                    fontWeight = FontWeight.Bold,
                                    color = if (aktif) MaterialTheme.colorScheme.surface else MaterialTheme.colorScheme.onSurface,
                                    modifier = Modifier
                                        .clip(RoundedCornerShape(12.dp))
                                        .background(if (aktif) MaterialTheme.colorScheme.onSurface else MaterialTheme.colorScheme.surfaceContainerLow)
                                        .border(1.dp, if (aktif) MaterialTheme.colorScheme.onSurface else MaterialTheme.colorScheme.outlineVariant, RoundedCornerShape(12.dp))
                                        .clickable { filterState.value = kode }
                                        .padding(horizontal = 14.dp, vertical = 8.dp),
                                )
                            }
                        }
                        // Reached when the chosen group has no orders while others do; the chips
                        // stay visible so the user can switch.
                        if (tampil.isEmpty()) {
                            Text(
                                "Gak ada pesanan di sini.",
                                modifier = Modifier.fillMaxWidth().padding(vertical = 32.dp),
                                textAlign = TextAlign.Center,
                                color = Slate500,
                            )
                        }
                        // A null ref is passed on as an empty string.
                        tampil.forEach { p -> KartuPesanan(p, { onPesanan(p.ref.orEmpty()) }) }
                    }
      }
}
