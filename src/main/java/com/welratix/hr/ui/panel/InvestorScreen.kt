/*
 * Shows an investor's profit-share dashboard loaded from investorDashboard. It contains the
 * balance with a withdraw button, four summary figures, a monthly bar chart, value per box,
 * ownership shares and distribution history. InvestorScreen handles loading, failure and
 * pull-to-refresh, and places the loaded content, through InvestorScreenContent, in a scrolling
 * Column. IsiInvestor lays out the sections from an InvestorDashboardResponse and skips each list
 * section that is null or empty, so with no list data only the balance card and the summary boxes
 * appear.
 */
package com.welratix.hr.ui.panel

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.InvestorDashboardResponse
import com.welratix.hr.ui.common.BarisInfo
import com.welratix.hr.ui.common.BrandTopBar
import com.welratix.hr.ui.common.GagalPenuh
import com.welratix.hr.ui.common.JudulBagian
import com.welratix.hr.ui.common.KartuBagian
import com.welratix.hr.ui.common.KotakAngka
import com.welratix.hr.ui.common.MemuatPenuh
import com.welratix.hr.ui.common.Muat
import com.welratix.hr.ui.common.rememberPemuat
import com.welratix.hr.ui.common.rupiah
import com.welratix.hr.ui.common.rupiahRingkas
import com.welratix.hr.ui.theme.Emerald600
import com.welratix.hr.ui.theme.GradienBrand
import com.welratix.hr.ui.theme.Indigo600
import com.welratix.hr.ui.theme.Sky600
import com.welratix.hr.ui.theme.Slate500

/**
 * Dashboard investor: saldo bagi hasil, ringkasan, grafik bulanan, porsi per box dan
 * riwayat distribusi. Tombol kembali hanya ada bila [onBack] diberikan (bukan tab).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun InvestorScreen(container: AppContainer, onTarikDana: () -> Unit, onBack: (() -> Unit)? = null) {
    // Loads the dashboard through the pemuat. data.status selects the branch and data.segarkan
    // drives the refresh spinner during a pull reload.
    val data = rememberPemuat { container.appRepository.investorDashboard() }
    Scaffold(
        topBar = {
            BrandTopBar("Investor", navigationIcon = { if (onBack != null) InvestorScreenBackButton(onBack) })
        },
    ) { pad ->
        when (val s = data.status) {
            // Loading and failure take the whole padded area. The failure retry reloads through
            // the same pemuat.
            Muat.Loading -> Box(Modifier.padding(pad)) { MemuatPenuh() }
            is Muat.Gagal -> Box(Modifier.padding(pad)) { GagalPenuh(s.pesan) { data.muatUlang() } }
            is Muat.Ok -> PullToRefreshBox(
                isRefreshing = data.segarkan,
                onRefresh = { data.muatUlang() },
                modifier = Modifier.padding(pad).fillMaxSize(),
            ) {
                // The Column scrolls and puts 14 dp between the sections that IsiInvestor emits
                // directly into it.
                Column(
                    Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(14.dp),
                ) { InvestorScreenContent(s, onTarikDana) }
            }
        }
    }
}

/** Isi dashboard investor; dipanggil di dalam Column yang bisa digulir. */
@Composable
internal fun IsiInvestor(d: InvestorDashboardResponse, onTarik: () -> Unit) {
    // Kartu saldo + tombol tarik dana
    Column(
        Modifier.fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
            .background(Brush.linearGradient(GradienBrand))
            .padding(18.dp),
    ) {
        // A null name falls back to "Investor" and is cut to one line with an ellipsis. The
        // balance below is also limited to one line.
        Text(d.nama ?: "Investor", fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis, color = Color.White)
        Text("Saldo bagi hasil", style = MaterialTheme.typography.bodySmall, color = Color.White.copy(alpha = 0.8f))
        Spacer(Modifier.height(4.dp))
        Text(rupiah(d.saldo), style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.ExtraBold, color = Color.White, maxLines = 1)
        Spacer(Modifier.height(12.dp))
        Button(
            onClick = onTarik,
            modifier = Modifier.fillMaxWidth().height(44.dp),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color.White, contentColor = Indigo600),
        ) { Text("Tarik dana", fontWeight = FontWeight.Bold) }
    }

    Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        // The summary boxes use the compact rupiah format, while the balance above uses the full
        // format.
        KotakAngka("Bulan ini", rupiahRingkas(d.bulan_ini), Emerald600, Modifier.weight(1f))
        KotakAngka("Bulan lalu", rupiahRingkas(d.bulan_lalu), Sky600, Modifier.weight(1f))
    }
    Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        KotakAngka("Total masuk", rupiahRingkas(d.total_masuk), Emerald600, Modifier.weight(1f))
        KotakAngka("Total ditarik", rupiahRingkas(d.total_ditarik), Slate500, Modifier.weight(1f))
    }

    // Grafik bagi hasil per bulan: batang sebanding dengan bulan terbesar.
    val grafik = d.grafik_bulanan.orEmpty()
    if (grafik.isNotEmpty()) {
        JudulBagian("Bagi hasil bulanan")
        KartuBagian {
            // The largest monthly value, with null counted as 0, is floored at 1 so the division
            // below never divides by zero. For example, values 2.000.000 and 500.000 give bars of
            // 1.0 and 0.25, and an all-zero chart draws empty bars.
            val max = (grafik.maxOfOrNull { it.nilai ?: 0L } ?: 0L).coerceAtLeast(1L)
            grafik.forEach { g ->
                Row(Modifier.fillMaxWidth().padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(g.bulan ?: "", style = MaterialTheme.typography.labelSmall, color = Slate500, modifier = Modifier.width(56.dp), maxLines = 1)
                    // Each bar is its value divided by the largest one, with a null value drawn as
                    // an empty bar.
                    LinearProgressIndicator(
                        progress = { (g.nilai ?: 0L).toFloat() / max },
                        modifier = Modifier.weight(1f).height(8.dp).clip(RoundedCornerShape(4.dp)),
                        color = Emerald600,
                    )
                    Spacer(Modifier.width(8.dp))
                    Text(rupiahRingkas(g.nilai), style = MaterialTheme.typography.labelSmall, maxLines = 1)
                }
            }
        }
    }

    val perBox = d.per_box.orEmpty()
    if (perBox.isNotEmpty()) {
        JudulBagian("Nilai per box")
        // A missing box name shows as "-", and values use the full rupiah format.
        KartuBagian { perBox.forEach { b -> BarisInfo(b.box ?: "-", rupiah(b.nilai)) } }
    }

    val porsi = d.porsi.orEmpty()
    if (porsi.isNotEmpty()) {
        JudulBagian("Porsi kepemilikan")
        KartuBagian {
            // A null share shows as 0.0%, and a missing type leaves an empty part after the
            // separator; for example, box "A" with no type gives the label "A · ".
            porsi.forEach { p -> BarisInfo("${p.box ?: "-"} · ${p.jenis ?: ""}", "${p.persen ?: 0.0}%") }
        }
    }

    val riwayat = d.riwayat.orEmpty()
    if (riwayat.isNotEmpty()) {
        JudulBagian("Riwayat bagi hasil")
        KartuBagian {
            // Each row reads as period, box, and the investor's percentage of the box profit
            // (shown compactly), with the investor's own share, bagian, in bold full rupiah on the
            // right.
            riwayat.forEach { r ->
                BarisInfo(
                    "${r.periode ?: "-"} · ${r.box ?: ""} (${r.persen ?: 0.0}% dari ${rupiahRingkas(r.untung_box)})",
                    rupiah(r.bagian), tebal = true,
                )
            }
        }
    }
    // Adds extra space after the last section, on top of the Column's spacing and padding.
    Spacer(Modifier.height(4.dp))
}
