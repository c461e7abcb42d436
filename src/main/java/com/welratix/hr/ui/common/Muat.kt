package com.welratix.hr.ui.common

/**
 * Status pemuatan data di layar: sukses ([Ok]), gagal ([Gagal]) atau sedang dimuat ([Loading]).
 */
sealed interface Muat<out T> {
    /**
     * With out T, Gagal and Loading (Muat<Nothing>) fit any Muat<T>.
     */
    data class Ok<T>(val data: T) : Muat<T>
    data class Gagal(val pesan: String) : Muat<Nothing>
    data object Loading : Muat<Nothing>
}
