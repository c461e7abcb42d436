package com.welratix.hr.ui.pelanggan

import kotlin.jvm.internal.Lambda

// Default content type for list items: always null.
object PelangganListItemsDefaultLambda : Lambda<Void?>(1),
    Function1<Any?, Void?> {
    /**
     * The argument is ignored, so every item gets the same null result.
     */
    override fun invoke(p1: Any?): Void? = null
}
