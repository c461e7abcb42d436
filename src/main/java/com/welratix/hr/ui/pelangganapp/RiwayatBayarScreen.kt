package com.welratix.hr.ui.pelangganapp

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.PembayaranDto
import com.welratix.hr.ui.common.BrandTopBar
import com.welratix.hr.ui.common.ChipStatus
import com.welratix.hr.ui.common.GagalPenuh
import com.welratix.hr.ui.common.KartuBagian
import com.welratix.hr.ui.common.KosongBisaTarik
import com.welratix.hr.ui.common.MemuatPenuh
import com.welratix.hr.ui.common.Muat
import com.welratix.hr.ui.common.labelBulanIndo
import com.welratix.hr.ui.common.labelMetode
import com.welratix.hr.ui.common.rememberPemuat
import com.welratix.hr.ui.common.rupiah
import com.welratix.hr.ui.common.tanggalPendek
import com.welratix.hr.ui.theme.Amber600
import com.welratix.hr.ui.theme.Emerald600
import com.welratix.hr.ui.theme.Red600
import com.welratix.hr.ui.theme.Slate500

/** Riwayat pembayaran tagihan pelanggan, urut seperti dikirim server. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RiwayatBayarScreen(container: AppContainer, onBack: () -> Unit) {
    val muat = rememberPemuat { container.appRepository.riwayatBayar() }
    val tombolKembali = remember(onBack) { RiwayatBayarTombolKembali(onBack) }
    Scaffold(
        topBar = { BrandTopBar("Riwayat Pembayaran", { tombolKembali() }) },
    ) { pad ->
        when (val s = muat.status) {
            Muat.Loading -> Box(Modifier.padding(pad)) { MemuatPenuh() }
            is Muat.Gagal -> Box(Modifier.padding(pad)) { GagalPenuh(s.pesan) { muat.muatUlang() } }
            is Muat.Ok -> PullToRefreshBox(
                isRefreshing = muat.segarkan,
                onRefresh = { muat.muatUlang() },
                modifier = Modifier.padding(pad).fillMaxSize(),
            ) {
                // A null list is shown the same as an empty one.
                val data = s.data.data.orEmpty()
                if (data.isEmpty()) {
                    KosongBisaTarik("Belum ada pembayaran.", "Pembayaran tagihan yang tercatat akan muncul di sini.")
                } else {
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(16.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        // Payments carry no id, so they are listed by position.
                        items(data) { p -> KartuBayar(p) }
                    }
                }
            }
        }
    }
}

/** Kartu satu pembayaran: periode/nomor tagihan, tanggal & metode, nominal dan status. */
@Composable
private fun KartuBayar(p: PembayaranDto) {
    val (label, warna) = statusBayar(p.status)
    KartuBagian {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                // Falls back from the period label to the bill number, then to "Pembayaran".
                Text(
                    p.periode?.let { labelBulanIndo(it) } ?: p.nomor_tagihan ?: "Pembayaran",
                    fontWeight = FontWeight.SemiBold,
                )
                Text(
                    "${tanggalPendek(p.tanggal)} • ${labelMetode(p.metode)}",
                    color = Slate500, style = MaterialTheme.typography.bodySmall,
                )
            }
            Text(rupiah(p.jumlah), fontWeight = FontWeight.Bold)
        }
        Spacer(Modifier.height(6.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(p.nomor_tagihan.orEmpty(), color = Slate500, style = MaterialTheme.typography.bodySmall, modifier = Modifier.weight(1f))
            ChipStatus(label, warna)
        }
    }
}

/** Label + warna status pembayaran: pending (menunggu admin), approved, rejected. */
@Composable
internal fun statusBayar(status: String?): Pair<String, Color> = when (status) {
    "pending" -> "Menunggu konfirmasi" to Amber600
    "approved" -> "Diterima" to Emerald600
    "rejected" -> "Ditolak" to Red600
    else -> (status ?: "-") to Slate500
}
