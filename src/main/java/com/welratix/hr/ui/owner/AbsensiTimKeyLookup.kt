/*
 * Turns an item key function into an index lookup; an index outside items throws.
 */
package com.welratix.hr.ui.owner

internal class AbsensiTimKeyLookup(val key: (Any) -> Any, val items: List<Any>) : (Int) -> Any { override operator fun invoke(i: Int): Any = key(items[i]) }
