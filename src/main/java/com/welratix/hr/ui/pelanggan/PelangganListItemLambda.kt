package com.welratix.hr.ui.pelanggan

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.welratix.hr.data.models.PelangganListItemDto

// Item content for the customer list: holds the items and the shared open-detail callback.
class PelangganListItemLambda(
    private val items: List<PelangganListItemDto>,
    private val onOpenDetail: (PelangganListItemDto) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        // Keyed on the callback and item so the same instance survives recomposition and
        // PelangganRow can skip; a new item or callback builds a new one.
        val openCb = remember(onOpenDetail, item) { PelangganOpenDetail(onOpenDetail, item) }
        PelangganRow(item, openCb)
    }
}

// Opens the detail of one specific item.
private class PelangganOpenDetail(
    private val origin: (PelangganListItemDto) -> Unit,
    private val item: PelangganListItemDto,
) : () -> Unit {
    override fun invoke() = origin(item)
}
