/*
 * Renders the RSL batch screen body by switching on the loader's status. The class captures shared
 * states and dependencies once, and calling it with the scaffold padding draws the branch for the
 * current status. Loading and failure fill the padded area from the top start. A loaded result
 * goes to RslBatchPageContent, which gets the same states, scope and container.
 */
package com.welratix.hr.ui.panel

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.RslBatchResponse
import com.welratix.hr.ui.common.GagalPenuh
import com.welratix.hr.ui.common.MemuatPenuh
import com.welratix.hr.ui.common.Muat
import com.welratix.hr.ui.common.PemuatData
import kotlinx.coroutines.CoroutineScope

/**
 * Isi layar RSL Batch sesuai status [pemuat]: memuat penuh, galat dengan coba lagi,
 * atau daftar [RslBatchPageContent] di dalam PullToRefreshBox.
 */
internal class RslBatchScreenContent(
    private val pemuat: PemuatData<RslBatchResponse>,
    private val pesanState: MutableState<Pair<String, Boolean>?>,
    private val scope: CoroutineScope,
    private val container: AppContainer,
    private val outlet: Int?,
    private val context: Context,
    private val sibukState: MutableState<String?>,
    private val hapusState: MutableState<String?>,
    private val halState: MutableIntState,
) {
    /**
     * PullToRefreshBox is an experimental Material3 API, which is why the opt-in is needed.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke(padding: PaddingValues) {
    // Binding the status to s lets the Gagal and Ok branches use their fields through smart casts.
    when (val s = pemuat.status) {
        Muat.Loading -> Box(Modifier.padding(padding), contentAlignment = Alignment.TopStart) { MemuatPenuh() }
        is Muat.Gagal -> Box(Modifier.padding(padding), contentAlignment = Alignment.TopStart) {
            // Retry calls muatUlang, the same reload that pull-to-refresh uses.
            GagalPenuh(s.pesan) { pemuat.muatUlang() }
        }
        is Muat.Ok -> PullToRefreshBox(
            isRefreshing = pemuat.segarkan,
            onRefresh = pemuat::muatUlang,
            modifier = Modifier.padding(padding).fillMaxSize(),
        ) { RslBatchPageContent(s, pesanState, scope, container, outlet, context, sibukState, hapusState, halState)(this) }
        }
    }
}
