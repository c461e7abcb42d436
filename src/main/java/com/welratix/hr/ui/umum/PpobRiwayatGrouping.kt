/*
 * Wraps PPOB orders as a Kotlin Grouping for eachCount, fold or aggregate, with each order keyed
 * by its status group.
 */
package com.welratix.hr.ui.umum

import com.welratix.hr.data.models.PpobPesananDto

// Mengelompokkan pesanan PPOB menurut grup statusnya.
class PpobRiwayatGrouping(
    private val source: Iterable<PpobPesananDto>,
) : Grouping<PpobPesananDto, Any> {
    /**
     * Each Grouping operation asks for a new iterator over the source.
     */
    override fun sourceIterator(): Iterator<PpobPesananDto> {
        return source.iterator()
    }

    /**
     * Orders whose statuses give equal keys from Ppob.grup fall into one group.
     */
    override fun keyOf(element: PpobPesananDto): Any {
        return Ppob.grup(element.status);
    }
}
