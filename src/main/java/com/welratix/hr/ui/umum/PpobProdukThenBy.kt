/*
 * Applies the given comparator first and breaks ties by map entry key in ascending order. Null
 * keys sort first.
 */
package com.welratix.hr.ui.umum

import kotlin.comparisons.compareValues

public class PpobProdukThenBy<T>(private val thenBy: Comparator<T>) : Comparator<T> {
    public override fun compare(a: T, b: T): Int {
        val previousCompare = thenBy.compare(a, b)
        return if (previousCompare != 0) {
            previousCompare
        } else {
            // The casts assume T is a Map.Entry with a Comparable key. Any other type throws
            // ClassCastException.
            compareValues(
                (a as Map.Entry<*, *>).key as Comparable<*>?,
                (b as Map.Entry<*, *>).key as Comparable<*>?
            )
        }
    }
}
