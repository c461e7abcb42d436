/*
 * Adapts a per-item content-type function to index-based lookup over a fixed list.
 */
package com.welratix.hr.ui.owner

private class ItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
