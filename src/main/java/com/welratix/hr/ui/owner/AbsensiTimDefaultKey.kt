/*
 * Function object that maps any item to a null key.
 */
package com.welratix.hr.ui.owner

internal object AbsensiTimDefaultKey : (Any?) -> Any? { override fun invoke(item: Any?): Any? = null }
