/*
 * Draws a horizontal row of filter chips for the owner's order list; each chip shows a count from
 * the loaded summary, and tapping it writes its key into the shared filter state.
 */
package com.welratix.hr.ui.owner

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp

import com.welratix.hr.data.models.OwnerPpobRingkasanResponse
import com.welratix.hr.ui.common.Muat
import com.welratix.hr.ui.common.PemuatData

internal class FilterRowItem(
    private val ring: PemuatData<OwnerPpobRingkasanResponse>,
    private val filter: MutableState<String>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Until the summary loads successfully the map is empty, so every count falls back to 0.
        val hitungan = ring.status.let { it as? Muat.Ok }?.data?.hitung ?: emptyMap()
        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            items(FILTER) { f ->
                                val jml = hitungan[f.key] ?: 0
                // The two action filters hide a zero count: 3 gives "Perlu cek transfer · 3",
                // while 0 gives just "Perlu cek transfer"; other filters always show their count.
                val label = when (f.key) {
                    "perlu_cek" -> if (jml > 0) "Perlu cek transfer · $jml" else "Perlu cek transfer"
                    "refund" -> if (jml > 0) "Perlu dikembalikan · $jml" else "Perlu dikembalikan"
                    else -> "${f.judul} · $jml"
                }
                FilterChip(
                    selected = filter.value == f.key,
                    onClick = { filter.value = f.key },
                    label = { Text(label) },
                )
            }
        }
    }
}
