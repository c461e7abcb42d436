/*
 * Applies the given comparator first and breaks ties by map entry value in descending order. Null
 * values sort last.
 */
package com.welratix.hr.ui.umum

import kotlin.comparisons.compareValues

public class PpobProdukThenByDescending<T>(private val thenByDescending: Comparator<T>) : Comparator<T> {
    public override fun compare(a: T, b: T): Int {
        val previousCompare = thenByDescending.compare(a, b)
        return if (previousCompare != 0) {
            previousCompare
        } else {
            // The arguments are swapped to reverse the order. For example, values 3 and 5 give
            // compareValues(5, 3) > 0, so the entry with 5 sorts first.
            compareValues(
                (b as Map.Entry<*, *>).value as Comparable<*>?,
                (a as Map.Entry<*, *>).value as Comparable<*>?
            )
        }
    }
}
