/*
 * Renders the loaded customer home screen inside a pull-to-refresh box: the class holds the load
 * result, the account state and six callbacks, and invoke unwraps them into Isi.
 */
package com.welratix.hr.ui.pelangganapp

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import com.welratix.hr.data.models.AkunDto
import com.welratix.hr.data.models.BerandaPelangganResponse
import com.welratix.hr.ui.common.Muat

// Content of the pull-to-refresh box, shown once the home data has loaded.
private class BerandaPelangganContent(
    private val muat: Muat<BerandaPelangganResponse>,
    private val onBukaTagihan: (Int) -> Unit,
    private val onSemuaTagihan: () -> Unit,
    private val onWifi: () -> Unit,
    private val onBantuan: () -> Unit,
    private val onRiwayat: () -> Unit,
    private val onPpob: () -> Unit,
    private val akunState: State<AkunDto?>,
) {

    @Composable
    operator fun invoke(pullToRefreshBox: BoxScope) {
        // Precondition: muat must be Muat.Ok, otherwise this cast throws ClassCastException.
        val data = (muat as Muat.Ok<BerandaPelangganResponse>).data
        // The delegated read recomposes when the account changes, and a null account becomes an
        // empty first name.
        val akun by akunState
        Isi(
            data,
            akun?.namaDepan ?: "",
            onBukaTagihan,
            onSemuaTagihan,
            onWifi,
            onBantuan,
            onRiwayat,
            onPpob,
        )
    }
}
