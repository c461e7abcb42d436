package com.welratix.hr.ui.owner

/** Content-type bawaan untuk chip filter: selalu null. */
internal object NoChipContentType : (Any?) -> Nothing? {
    /**
     * A null content type puts every chip in one reuse pool.
     */
    override fun invoke(item: Any?): Nothing? = null
}
