/*
 * Function object that maps every item to null as its key.
 */
package com.welratix.hr.ui.owner

object DefaultItemKey : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? = null
}
