package com.welratix.hr.ui.owner

/** Content-type item chip filter berdasarkan indeks, diteruskan ke fungsi per pasangan (nilai, label). */
internal class FilterChipContentType(
    private val items: List<Pair<String, String>>,
    private val contentType: (Pair<String, String>) -> Any?
) : (Int) -> Any? {
    /**
     * The index must be within items, or an IndexOutOfBoundsException is thrown.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
