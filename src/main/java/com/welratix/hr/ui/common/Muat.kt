package com.welratix.hr.ui.common

import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.welratix.hr.data.ApiResult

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

/*
 * Pemuat data bareng penanganan pull-to-refresh + konsep "jangan kosongin data
 * lama kalau refresh gagal".
 *
 * Masalah yang di-handle:
 *  1. Error di tengah refresh selalu nge-replace layarnya dengan error
 *     full-screen padahal sebelumnya udah ada data yang bisa ditampilkan.
 *  2. Pull-to-refresh butuh tracking state-nya sendiri (indikator yang
 *     appear/disappear beda dari state "loading awal").
 *
 * Pola:
 *  - pertama kali & key eksternal berubah -> mulai dari Loading (fresh), lalu fetch.
 *  - `muatUlang()` re-fetch tanpa clear data lama & biarin indikator PTR handle UI.
 */

// Penyimpanan status; semua mutasinya lewat state Compose bawaan, dibikin
// publik only untuk getter read-only.

/**
 * Pemuat lengkap yang nyediain state buat layar, termasuk state refresh yang di-drive oleh pull-gesture.
 *
 * @param keys   kalau berubah, data dimuat ulang dari awal
 * @param loader fungsi suspend yang nyediain data baru.
 */
@Composable
fun <T> rememberPemuat(
    vararg keys: Any?,
    loader: suspend () -> ApiResult<T>,
): PemuatData<T> {
    // A new PemuatData is made for each set of keys, so changed keys start back at Loading with no
    // old data.
    val data = remember(*keys) {
        PemuatData<T>()
    }
    val context = LocalContext.current

    // Also keyed on pemicu, so each muatUlang() cancels a running load and starts this block
    // again.
    LaunchedEffect(data, data.pemicu) {
        val sebelumnyaOk = data.status is Muat.Ok
        // Old data is kept only when the status is Ok. After Gagal, the screen goes back to full
        // Loading.
        if (sebelumnyaOk) data.segarkan = true else data.status = Muat.Loading
        val hasil = loader()
        when (hasil) {
            is ApiResult.Success -> data.status = Muat.Ok(hasil.data)
            is ApiResult.Error -> {
                // While old data is on screen, a failure only shows a toast and the status stays
                // Ok.
                if (!sebelumnyaOk) {
                    data.status = Muat.Gagal(hasil.message)
                } else {
                    Toast.makeText(context, "Gagal memperbarui: ${hasil.message}", Toast.LENGTH_SHORT).show()
                }
            }
        }
        data.segarkan = false
    }

    return data
}

/** Jenis status pemuat tanpa isinya: [Muat.Loading], [Muat.Gagal] atau [Muat.Ok]. */
enum class PemuatStatus { Loading, Error, Ok }
