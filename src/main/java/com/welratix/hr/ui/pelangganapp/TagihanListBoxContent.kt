/*
 * Renders the list of bills from a loaded result. If there are no bills it shows an empty-state
 * message; otherwise it shows a padded scrolling column of clickable cards, each passing its bill
 * to onBuka.
 */
package com.welratix.hr.ui.pelangganapp

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.welratix.hr.data.models.TagihanListResponse
import com.welratix.hr.ui.common.KartuBagian
import com.welratix.hr.ui.common.KosongBisaTarik
import com.welratix.hr.ui.common.Muat
import com.welratix.hr.ui.common.statusTagihan

internal class TagihanListBoxContent(
    private val s: Muat<TagihanListResponse>,
    private val onBuka: (Int) -> Unit,
) {
    @Composable
    operator fun invoke(boxScope: BoxScope) {
        // Call this only when s is Muat.Ok, or the cast throws; a null inner list is treated as
        // empty.
        val data = (s as Muat.Ok<TagihanListResponse>).data.data ?: emptyList()
        if (data.isEmpty()) {
            KosongBisaTarik("Belum ada tagihan.", "Tagihan bulanan akan muncul di sini setelah terbit.")
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // Keying by id keeps each card's state with its bill when items move; ids must be
                // unique, because duplicate keys make the list throw.
                items(data, key = { it.id }) { t ->
                    val (label, color) = statusTagihan(t.status)
                    // The click action is remembered per onBuka and bill, so it is rebuilt only
                    // when one of them changes.
                    KartuBagian(
                        modifier = Modifier.clickable(onClick = remember(onBuka, t) { TagihanBukaAction(onBuka, t) }),
                        isi = TagihanItemContent(t, label, color),
                    )
                }
            }
        }
    }
}
