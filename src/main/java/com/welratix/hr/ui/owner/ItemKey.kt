/*
 * Adapts a per-item key function to index-based lookup over a fixed list.
 */
package com.welratix.hr.ui.owner

private class ItemKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(i: Int): Any = key(items[i])
}
