package com.welratix.hr.ui.pelanggan

import com.welratix.hr.data.models.PelangganListItemDto
import kotlin.jvm.internal.Lambda

// Maps an index in the list to the key of the item at that index.
class PelangganListItemsKeyLambda(
    private val key: (item: PelangganListItemDto) -> Any,
    private val items: List<PelangganListItemDto>,
) : Lambda<Any>(1), Function1<Int, Any> {
    override fun invoke(p1: Int): Any {
        // p1 must be a valid index into items, and the key comes from the item itself.
        return key(items.get(p1))
    }
}
