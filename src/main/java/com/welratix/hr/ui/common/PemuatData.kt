package com.welratix.hr.ui.common

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

class PemuatData<T> internal constructor() {
    var status: Muat<T> by mutableStateOf(Muat.Loading)
        internal set
    var segarkan: Boolean by mutableStateOf(false)
        internal set
    internal var pemicu: Int by mutableIntStateOf(0)

    /** Pancing refresh tanpa menghapus data lama. Aman dipanggil dari gesture PTR. */
    fun muatUlang() {
        // Each bump changes the effect key, cancelling any load in progress and starting a new
        // one.
        pemicu += 1
    }

    val dataAtauNull: T?
        get() = (status as? Muat.Ok)?.data

    /** Pesan gagal bila status [Muat.Gagal], selain itu null. */
    val errorAtauNull: String?
        get() = (status as? Muat.Gagal)?.pesan

    /** Pesan gagal untuk ditampilkan; kosong bila tidak gagal. */
    val pesanError: String
        get() = errorAtauNull.orEmpty()

    /** true hanya selama muat awal ([Muat.Loading]). */
    val isLoadingAtauFalse: Boolean
        get() = status is Muat.Loading
}
