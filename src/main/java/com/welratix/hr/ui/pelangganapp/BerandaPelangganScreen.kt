/*
 * Renders the customer home screen from one loaded home-screen response together with the
 * signed-in account's name. BerandaPelangganScreen loads the data through rememberPemuat and picks
 * a full-screen loading view, a full-screen error with retry, or the content, based on the
 * loader's status. Only the Ok state is wrapped in pull-to-refresh, and both refresh and retry go
 * through the same muatUlang call. Isi lays the response out as stacked cards: identity, bills,
 * quick-action tiles, modem status, open tickets and a WhatsApp contact. Every navigation is
 * passed up through the on* callbacks, so this file holds no navigation state of its own.
 */
package com.welratix.hr.ui.pelangganapp

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.PhoneAndroid
import androidx.compose.material.icons.filled.SupportAgent
import androidx.compose.material.icons.filled.Wifi
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.collectAsState
import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.BerandaPelangganResponse
import com.welratix.hr.data.models.TagihanDto
import com.welratix.hr.ui.common.Muat
import com.welratix.hr.ui.common.rememberPemuat
import com.welratix.hr.ui.common.MemuatPenuh
import com.welratix.hr.ui.common.GagalPenuh
import com.welratix.hr.ui.common.KartuBagian
import com.welratix.hr.ui.common.ChipStatus
import com.welratix.hr.ui.common.rupiah
import com.welratix.hr.ui.common.tanggalPendek
import com.welratix.hr.ui.common.labelMetode
import com.welratix.hr.ui.common.statusModem
import com.welratix.hr.ui.common.bukaWhatsApp
import com.welratix.hr.ui.common.labelBulanIndo
import com.welratix.hr.ui.theme.GradienBrand
import com.welratix.hr.ui.theme.Indigo600
import com.welratix.hr.ui.theme.Emerald600
import com.welratix.hr.ui.theme.Slate500
import com.welratix.hr.ui.theme.BrandOrange
import com.welratix.hr.ui.theme.Amber600

/**
 * Beranda pelanggan: sapaan, paket, tagihan ringkas, menu cepat
 * (WiFi / Pulsa & PLN / Riwayat / Bantuan), status modem, dan kontak WhatsApp.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BerandaPelangganScreen(
    container: AppContainer,
    onBukaTagihan: (Int) -> Unit,
    onSemuaTagihan: () -> Unit,
    onWifi: () -> Unit,
    onBantuan: () -> Unit,
    onRiwayat: () -> Unit,
    onPpob: () -> Unit,
) {
    // The account is collected as Compose state, so a change in it recomposes the greeting. A null
    // account reaches Isi as an empty name.
    val akun by container.akun.collectAsState()
    // The status, segarkan and muatUlang members of this loader drive everything below, and
    // beranda() is the only source of screen data.
    val data = rememberPemuat { container.appRepository.beranda() }
    Scaffold(topBar = { TopAppBar(title = { Text("Beranda") }) }) { pad ->
        when (val st = data.status) {
            // Loading and Gagal replace the whole body. The Gagal retry lambda calls the same
            // muatUlang that pull-to-refresh uses.
            Muat.Loading -> Box(Modifier.padding(pad)) { MemuatPenuh() }
            is Muat.Gagal -> Box(Modifier.padding(pad)) { GagalPenuh(st.pesan) { data.muatUlang() } }
            is Muat.Ok -> PullToRefreshBox(
                isRefreshing = data.segarkan,
                onRefresh = data::muatUlang,
                modifier = Modifier.padding(pad).fillMaxSize(),
            ) {
                // Isi only receives data in the Ok branch, so it never has to handle a missing
                // response itself.
                Isi(
                    beranda = st.data,
                    nama = akun?.nama ?: "",
                    onBukaTagihan = onBukaTagihan,
                    onSemuaTagihan = onSemuaTagihan,
                    onWifi = onWifi,
                    onBantuan = onBantuan,
                    onRiwayat = onRiwayat,
                    onPpob = onPpob,
                )
            }
        }
    }
}

/**
 * Isi is stateless apart from the scroll state it creates itself. Everything it shows comes from
 * beranda and nama, which keeps it usable outside the loader.
 */
@Composable
internal fun Isi(
    beranda: BerandaPelangganResponse,
    nama: String,
    onBukaTagihan: (Int) -> Unit,
    onSemuaTagihan: () -> Unit,
    onWifi: () -> Unit,
    onBantuan: () -> Unit,
    onRiwayat: () -> Unit,
    onPpob: () -> Unit,
) {
    // The context is captured during composition because bukaWhatsApp is called later from a click
    // lambda, where LocalContext cannot be read.
    val konteks = LocalContext.current
    val p = beranda.pelanggan
    // A null bill list is treated as empty, so it falls into the "all paid" branch rather than the
    // totals branch.
    val belum = beranda.tagihan_belum_lunas ?: emptyList()
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        // Kartu identitas pelanggan (gradien brand)
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Brush.linearGradient(GradienBrand), RoundedCornerShape(16.dp))
                .padding(18.dp),
        ) {
            // A blank name, including one that is only whitespace, falls back to "Pelanggan". For
            // example, an empty name renders "Halo, Pelanggan 👋".
            Text("Halo, ${nama.ifBlank { "Pelanggan" }} 👋", color = Color.White, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.height(4.dp))
            Text("ID ${p?.kode ?: "-"}", color = Color.White.copy(alpha = 0.8f), style = MaterialTheme.typography.bodySmall)
            Spacer(Modifier.height(12.dp))
            Text(p?.paket?.nama ?: "-", color = Color.White, fontWeight = FontWeight.SemiBold)
            // Missing parts are dropped before joining. Speed 20 with a null price shows just "20
            // Mbps", and when both are null the line is empty.
            Text(
                listOfNotNull(
                    p?.paket?.download_mbps?.let { "$it Mbps" },
                    p?.paket?.harga?.let { rupiah(it) + "/bulan" },
                ).joinToString(" • "),
                color = Color.White.copy(alpha = 0.85f), style = MaterialTheme.typography.bodySmall,
            )
            // The isolation warning appears only on an exact, case-sensitive match of the status
            // string "suspend".
            if (p?.status == "suspend") {
                Spacer(Modifier.height(10.dp))
                Text(
                    "⚠️ Layanan sedang diisolir. Lunasi tagihan agar internet aktif kembali.",
                    modifier = Modifier.background(BrandOrange.copy(alpha = 0.9f), RoundedCornerShape(8.dp)).padding(8.dp),
                    color = Color.White, style = MaterialTheme.typography.bodySmall,
                )
            }
        }

        // Tagihan ringkas
        KartuBagian {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("Tagihan", Modifier.weight(1f), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
                Text(
                    "Lihat semua",
                    modifier = Modifier.clickable(onClick = onSemuaTagihan).padding(4.dp),
                    color = Indigo600, style = MaterialTheme.typography.bodySmall,
                )
            }
            Spacer(Modifier.height(8.dp))
            if (belum.isEmpty()) {
                Text("✅ Semua tagihan sudah lunas. Terima kasih!", color = Emerald600)
                // The last-payment line appears only when there are no unpaid bills and the
                // response includes pembayaran_terakhir.
                beranda.pembayaran_terakhir?.let { pb ->
                    Spacer(Modifier.height(4.dp))
                    Text(
                        "Bayar terakhir ${tanggalPendek(pb.tanggal)} • ${rupiah(pb.jumlah)} (${labelMetode(pb.metode)})",
                        color = Slate500, style = MaterialTheme.typography.bodySmall,
                    )
                }
            } else {
                Text("Total belum dibayar", color = Slate500, style = MaterialTheme.typography.bodySmall)
                // This total is taken as given from the response. It is not summed from the sisa
                // values of the rows listed below it.
                Text(rupiah(beranda.total_belum_lunas), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.headlineSmall)
                Spacer(Modifier.height(6.dp))
                // Each unpaid bill becomes a clickable row that passes that bill's id to
                // onBukaTagihan.
                belum.forEach { x: TagihanDto ->
                    Row(
                        modifier = Modifier.fillMaxWidth().clickable { onBukaTagihan(x.id) }.padding(vertical = 6.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Column(Modifier.weight(1f)) {
                            // The row title prefers the formatted period. Without a period it
                            // falls back to nomor, and to an empty string when nomor is also null.
                            Text(x.periode?.let { labelBulanIndo(it) } ?: x.nomor.orEmpty(), fontWeight = FontWeight.SemiBold)
                            Text("Jatuh tempo ${tanggalPendek(x.jatuh_tempo)}", color = Slate500, style = MaterialTheme.typography.bodySmall)
                        }
                        Text(rupiah(x.sisa), fontWeight = FontWeight.SemiBold)
                    }
                }
                // A null pending count counts as zero, so the notice appears only for a positive
                // count.
                if ((beranda.pembayaran_menunggu ?: 0) > 0) {
                    Text("⏳ Ada pembayaran menunggu konfirmasi admin.", color = Amber600, style = MaterialTheme.typography.bodySmall)
                }
                Spacer(Modifier.height(8.dp))
                // This branch runs only when belum is non-empty, so first() cannot throw. The
                // button opens the first bill in the order the response lists them.
                Button(onClick = { onBukaTagihan(belum.first().id) }, modifier = Modifier.fillMaxWidth()) { }
            }
        }

        // Aksi cepat
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            // All four tiles have a fixed 78dp width and are spread out by SpaceBetween. Adding a
            // tile or using a narrow screen shrinks the gaps between them.
            MenuCepat(Icons.Filled.Wifi, "WiFi", onWifi)
            MenuCepat(Icons.Filled.PhoneAndroid, "Pulsa & PLN", onPpob)
            MenuCepat(Icons.Filled.History, "Riwayat", onRiwayat)
            MenuCepat(Icons.Filled.SupportAgent, "Bantuan", onBantuan)
        }

        // Status modem
        KartuBagian(Modifier.clickable(onClick = onWifi)) {
            val m = beranda.modem
            // statusModem turns the raw status into the chip text and a color. The same color also
            // tints the icon, so the two always match.
            val (teks, warna) = statusModem(m?.status)
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Filled.Wifi, contentDescription = null, tint = warna)
                Spacer(Modifier.width(10.dp))
                Column(Modifier.weight(1f)) {
                    Text("Status modem", fontWeight = FontWeight.SemiBold)
                    // This hint is a separate mapping from statusModem, matched on the exact
                    // strings "hang", "down" and "ok". Null or any other status gets the generic
                    // hint.
                    Text(
                        when (beranda.modem?.status) {
                            "hang" -> "Modem tidak merespon. Cabut-colok adaptor, tunggu 3–5 menit."
                            "down" -> "Modem offline. Cek listrik & kabel modem."
                            "ok" -> "Terhubung normal. Ketuk untuk atur WiFi."
                            else -> "Ketuk untuk lihat & atur WiFi."
                        },
                        color = Slate500, style = MaterialTheme.typography.bodySmall,
                    )
                }
                ChipStatus(teks, warna)
            }
        }

        // The ticket card is hidden when the count is null or zero. A count of 2 renders "🛠️ 2
        // laporan gangguan sedang ditangani", and tapping the card opens help.
        beranda.tiket_terbuka?.let { n ->
            if (n > 0) {
                KartuBagian(Modifier.clickable(onClick = onBantuan)) {
                    Text("🛠️ $n laporan gangguan sedang ditangani", fontWeight = FontWeight.SemiBold)
                }
            }
        }

        KartuBagian {
            Text("Butuh bantuan?", fontWeight = FontWeight.SemiBold)
            Text(
                "Hubungi admin ${beranda.kontak?.nama ?: "Contohnet"} lewat WhatsApp.",
                color = Slate500, style = MaterialTheme.typography.bodySmall,
            )
            Spacer(Modifier.height(8.dp))
            Button(
                onClick = {
                    bukaWhatsApp(
                        konteks, beranda.kontak?.wa,
                        "Halo admin, saya pelanggan ${p?.nama ?: ""} (ID ${p?.kode ?: "-"}).",
                    )
                },
                modifier = Modifier.fillMaxWidth(),
            ) { }
        }
        Spacer(Modifier.height(8.dp))
    }
}

/** Tombol menu cepat berbentuk ubin (ikon + label). */
@Composable
private fun MenuCepat(ikon: ImageVector, label: String, onClick: () -> Unit) {
    // The click area covers the whole fixed-width column, label included, not just the icon box.
    Column(
        modifier = Modifier
            .width(78.dp)
            .clickable(onClick = onClick)
            .padding(vertical = 6.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            Modifier
                .size(52.dp)
                .background(Indigo600.copy(alpha = 0.1f), RoundedCornerShape(14.dp)),
            contentAlignment = Alignment.Center,
        ) {
            Icon(ikon, contentDescription = null, tint = Indigo600)
        }
        Spacer(Modifier.height(6.dp))
        // With maxLines set to 1, a label longer than 78dp is cut to a single line instead of
        // wrapping.
        Text(
            label, maxLines = 1,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}
