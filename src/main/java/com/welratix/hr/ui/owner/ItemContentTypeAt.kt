/*
 * Returns the content type of the item at index i; an out-of-range index throws.
 */
package com.welratix.hr.ui.owner

class ItemContentTypeAt(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
