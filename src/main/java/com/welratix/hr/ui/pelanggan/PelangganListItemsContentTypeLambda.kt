package com.welratix.hr.ui.pelanggan

import com.welratix.hr.data.models.PelangganListItemDto
import kotlin.jvm.internal.Lambda

// Maps an index in the list to the content type of the item at that index.
class PelangganListItemsContentTypeLambda(
    private val contentType: (item: PelangganListItemDto) -> Any?,
    private val items: List<PelangganListItemDto>,
) : Lambda<Any?>(1), Function1<Int, Any?> {
    override fun invoke(p1: Int): Any? {
        // p1 must be a valid index into items, and a null from contentType is returned unchanged.
        return contentType(items.get(p1))
    }
}
