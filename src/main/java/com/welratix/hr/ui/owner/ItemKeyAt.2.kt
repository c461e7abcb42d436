package com.welratix.hr.ui.owner

/**
 * Turns a position into the key of the item there; index must be within items.
 */
class ItemKeyAt(
    val key: (Any) -> Any,
    val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
