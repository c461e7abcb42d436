/*
 * Maps a list index to the content type of that item.
 */
package com.welratix.hr.ui.owner

internal class AbsensiTimContentTypeLookup(val contentType: (Any) -> Any?, val items: List<Any>) : (Int) -> Any? { override operator fun invoke(i: Int): Any? = contentType(items[i]) }
