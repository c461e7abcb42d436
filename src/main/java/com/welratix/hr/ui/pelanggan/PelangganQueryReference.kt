package com.welratix.hr.ui.pelanggan

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The receiver must be a PelangganListViewModel, because invoke casts it and throws otherwise.
 */
private class PelangganQueryReference(receiver: Any) :
    FunctionReferenceImpl(
        1, receiver, PelangganListViewModel::class.java, "ubahQuery", "ubahQuery(Ljava/lang/String;)V", 0
    ),
    Function1<String, Unit> {
    override fun invoke(p1: String) {
        (receiver as PelangganListViewModel).ubahQuery(p1)
    }
}
