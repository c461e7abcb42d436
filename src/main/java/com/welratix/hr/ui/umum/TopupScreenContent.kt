/*
 * Shows the topup screen body by reading the load state in data. The class holds every dependency,
 * so invoke needs only the scaffold padding. The mutable states it receives are passed by
 * reference into TopupContent, so that content's writes reach the caller's state. The PemuatData
 * is handed down too.
 */
package com.welratix.hr.ui.umum

import android.content.Context

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.KontakDto
import com.welratix.hr.data.models.TopupResponse
import com.welratix.hr.ui.common.GagalPenuh
import com.welratix.hr.ui.common.Muat
import com.welratix.hr.ui.common.MemuatPenuh
import com.welratix.hr.ui.common.PemuatData

import kotlinx.coroutines.CoroutineScope

/** Isi layar topup berdasar status muat: memuat, gagal (dengan coba lagi), atau isi topup
 *  dalam tarik-untuk-segarkan. Tanpa topup, tidak ada yang ditampilkan. */
internal class TopupScreenContent(
    private val data: PemuatData<TopupResponse>,
    private val lapor: Boolean,
    private val onBelanja: () -> Unit,
    private val context: Context,
    private val sibuk: MutableState<Boolean>,
    private val tanyaBatal: MutableState<Boolean>,
    private val kontak: KontakDto,
    private val scope: CoroutineScope,
    private val container: AppContainer,
    private val ref: String,
    private val sekarang: MutableLongState,
    private val galat: MutableState<String?>,
) {
    /**
     * Needed because PullToRefreshBox is an experimental Material3 API.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke(pad: PaddingValues) {
        // Binding the status to s lets the Gagal and Ok branches read s.pesan and s.data through
        // smart casts.
        when (val s = data.status) {
            Muat.Loading -> Box(Modifier.padding(pad)) {
                MemuatPenuh()
            }

            is Muat.Gagal -> Box(Modifier.padding(pad)) {
                // The method reference lets the retry button start a reload on the same data
                // holder.
                GagalPenuh(pesan = s.pesan, onCobaLagi = data::muatUlang)
            }

            is Muat.Ok -> {
                // This return exits invoke itself, so a null topup also drops the refresh box and
                // leaves no gesture to reload.
                val t = s.data.topup ?: return
                // The spinner follows data.segarkan, not status, so the loaded content stays on
                // screen while a refresh runs.
                PullToRefreshBox(
                    isRefreshing = data.segarkan,
                    onRefresh = { data.muatUlang() },
                    modifier = Modifier.padding(pad).fillMaxSize(),
                ) {
                    // Arguments are positional, so their order must match TopupContent's parameter
                    // order.
                    TopupContent(
                        t,
                        lapor,
                        onBelanja,
                        context,
                        sibuk,
                        tanyaBatal,
                        kontak,
                        scope,
                        container,
                        ref,
                        data,
                        sekarang,
                        galat,
                    )
                }
            }
        }
    }
}
