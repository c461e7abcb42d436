/*
 * Decides what the refreshable customer area shows from the shared list, the view model's search
 * text and paging flag, and the scroll state passed in. An empty list yields a single message;
 * otherwise one scrollable column holds a header, one row per customer and an optional footer.
 * Tapping a row hands that customer's id to onBuka.
 */
package com.welratix.hr.ui.owner

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.welratix.hr.data.models.OwnerPelangganItemDto
import com.welratix.hr.ui.common.KosongBisaTarik

// Isi PullToRefreshBox: pesan kosong, atau daftar pelanggan dengan header dan indikator muat lagi.
internal class OwnerPelangganListContent(
    private val list: SnapshotStateList<OwnerPelangganItemDto>,
    private val vm: OwnerPelangganVM,
    private val lazy: LazyListState,
    private val onBuka: (Int) -> Unit
) {
    /**
     * Runs with BoxScope as receiver, so composables that need a Box scope can be called here.
     */
    @Composable
    operator fun invoke(scope: BoxScope): Unit = scope.run {
        if (list.isEmpty()) {
            // A non-blank search like "ana" yields the quoted no-match text; a blank search yields
            // the filter message.
            KosongBisaTarik(if (vm.cari.isNotBlank()) "Tidak ada yang cocok dengan \"${vm.cari}\"." else "Tidak ada pelanggan di filter ini.")
        } else {
            LazyColumn(
                Modifier.fillMaxSize(),
                state = lazy,
                contentPadding = PaddingValues(16.dp, 4.dp, 16.dp, 24.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // The header is the first lazy item, so it scrolls away with the rows.
                item { HeaderContent(vm) }
                // Keying by id keeps each row's state with its customer when the list changes; ids
                // must be unique, as LazyColumn rejects duplicate keys.
                items(list, key = { it.id }) { p ->
                    BarisPelanggan(p, onClick = { onBuka(p.id) })
                }
                // The load-more footer appears only while vm.adaLagi is true.
                if (vm.adaLagi) item { LoadMore() }
            }
        }
    }
}
