/*
 * Lazy Grouping of products by tipe, which puts products with a null tipe under "Lainnya". It is
 * used with eachCount, fold or aggregate.
 */
package com.welratix.hr.ui.umum

import com.welratix.hr.data.models.PpobProdukDto

class PpobProdukGrouping(
    private val source: Iterable<PpobProdukDto>
) : Grouping<PpobProdukDto, String> {
    override fun sourceIterator(): Iterator<PpobProdukDto> = source.iterator()
    override fun keyOf(element: PpobProdukDto): String = element.tipe ?: "Lainnya"
}
