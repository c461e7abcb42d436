package com.welratix.hr.ui.owner

/**
 * Turns a position into the content type of the item there; index must be within items.
 */
class ItemContentTypeAt(
    val contentType: (Any) -> Any?,
    val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
