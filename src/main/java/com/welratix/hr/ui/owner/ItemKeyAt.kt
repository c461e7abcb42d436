/*
 * Returns the key of the item at index i; an out-of-range index throws.
 */
package com.welratix.hr.ui.owner

class ItemKeyAt(private val key: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = key(items[i])
}
