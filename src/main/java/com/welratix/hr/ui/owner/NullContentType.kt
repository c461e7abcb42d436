package com.welratix.hr.ui.owner

// Default content type for list items: always null.
object NullContentType : (Any?) -> Nothing? {
    /**
     * With null for every item, all items share one content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
