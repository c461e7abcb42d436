package com.welratix.hr.ui.owner

/** Key item chip filter berdasarkan indeks, diteruskan ke fungsi key per pasangan (nilai, label). */
internal class FilterChipKey(
    private val items: List<Pair<String, String>>,
    private val key: (Pair<String, String>) -> Any?
) : (Int) -> Any? {
    /**
     * The index must be within items, or an IndexOutOfBoundsException is thrown.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
