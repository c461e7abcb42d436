package com.welratix.hr.ui.pelangganapp

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.History
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.welratix.hr.data.AppContainer
import com.welratix.hr.ui.common.BrandTopBar
import com.welratix.hr.ui.common.GagalPenuh
import com.welratix.hr.ui.common.MemuatPenuh
import com.welratix.hr.ui.common.Muat
import com.welratix.hr.ui.common.rememberPemuat

/**
 * Daftar tagihan pelanggan, terbaru dari server apa adanya. Ketuk kartu → detail tagihan; ikon
 * riwayat di bar atas → riwayat pembayaran. Tombol kembali hanya ada bila [onBack] diberikan
 * (layar dibuka dari pintasan, bukan sebagai tab).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TagihanListScreen(
    container: AppContainer,
    onTagihanDetail: (Int) -> Unit,
    onRiwayat: () -> Unit,
    onBack: (() -> Unit)?,
) {
    val muat = rememberPemuat { container.appRepository.tagihan() }
    Scaffold(
        topBar = {
            BrandTopBar(
                "Tagihan",
                navigationIcon = {
                    onBack?.let { kembali ->
                        IconButton(onClick = kembali) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Kembali") }
                    }
                },
                actions = {
                    IconButton(onClick = onRiwayat) { Icon(Icons.Filled.History, contentDescription = "Riwayat pembayaran") }
                },
            )
        },
    ) { pad ->
        when (val s = muat.status) {
            // Loading and failure replace the whole body; once data is shown, reloads use the
            // pull-to-refresh indicator.
            Muat.Loading -> Box(Modifier.padding(pad)) { MemuatPenuh() }
            is Muat.Gagal -> Box(Modifier.padding(pad)) { GagalPenuh(s.pesan) { muat.muatUlang() } }
            is Muat.Ok -> {
                val isi = remember(s, onTagihanDetail) { TagihanListBoxContent(s, onTagihanDetail) }
                PullToRefreshBox(
                    isRefreshing = muat.segarkan,
                    onRefresh = { muat.muatUlang() },
                    modifier = Modifier.padding(pad).fillMaxSize(),
                ) {
                    isi(this)
                }
            }
        }
    }
}
