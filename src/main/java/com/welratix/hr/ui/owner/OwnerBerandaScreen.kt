/*
 * Draws the owner's business summary for one month and lets the owner step back and forward
 * through months, but never past the current one. The selected month keys a loader that fetches
 * the repository summary. The loader's status picks a loading view, a retry view, or the content.
 * The content combines a tile menu wired to AksiOwner callbacks with cards for bills, incoming
 * money, customer counts and overdue customers, and overdue rows offer a WhatsApp reminder.
 */
package com.welratix.hr.ui.owner

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.Badge
import androidx.compose.material.icons.filled.EventAvailable
import androidx.compose.material.icons.filled.Group
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Map
import androidx.compose.material.icons.filled.Payments
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material.icons.filled.Savings
import androidx.compose.material.icons.filled.Storefront
import androidx.compose.material.icons.filled.SupportAgent
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.OwnerRingkasanResponse
import com.welratix.hr.ui.common.BarisInfo
import com.welratix.hr.ui.common.BrandTopBar
import com.welratix.hr.ui.common.GagalPenuh
import com.welratix.hr.ui.common.JudulBagian
import com.welratix.hr.ui.common.KartuBagian
import com.welratix.hr.ui.common.KotakAngka
import com.welratix.hr.ui.common.MemuatPenuh
import com.welratix.hr.ui.common.Muat
import com.welratix.hr.ui.common.UbinMenu
import com.welratix.hr.ui.common.bukaWhatsApp
import com.welratix.hr.ui.common.labelBulanIndo
import com.welratix.hr.ui.common.labelMetode
import com.welratix.hr.ui.common.rememberPemuat
import com.welratix.hr.ui.common.rupiah
import com.welratix.hr.ui.common.rupiahRingkas
import com.welratix.hr.ui.common.tanggalPendek
import com.welratix.hr.ui.theme.Amber600
import com.welratix.hr.ui.theme.BrandOrange
import com.welratix.hr.ui.theme.Emerald600
import com.welratix.hr.ui.theme.Indigo600
import com.welratix.hr.ui.theme.Red600
import com.welratix.hr.ui.theme.Sky600
import com.welratix.hr.ui.theme.Slate500

/** Satu ubin menu beranda owner. */
private class UbinOwner(val ikon: ImageVector, val label: String, val warna: Color, val badge: Int, val onClick: () -> Unit)

/**
 * Beranda owner (tab Bisnis): ringkasan bulan ini (tagihan, uang masuk, pelanggan, tunggakan)
 * dan menu ke layar owner lain lewat [aksi].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OwnerBerandaScreen(container: AppContainer, aksi: AksiOwner) {
    // Bulan ringkasan ("yyyy-MM"); panah kiri/kanan menggeser bulan, tidak melewati bulan ini.
    var bulan by rememberSaveable { mutableStateOf(bulanSekarang()) }
    /**
     * The loader is keyed on bulan, and each fetch asks the repository for the summary of the
     * month held in bulan.
     */
    val p = rememberPemuat(bulan) { container.appRepository.ownerRingkasan(bulan) }
    Scaffold(topBar = { BrandTopBar("Ringkasan Bisnis") }) { pad ->
        Column(Modifier.padding(pad).fillMaxSize()) {
            // canGoNext compares "yyyy-MM" strings. Because the month is zero-padded, text order
            // matches calendar order, so the next arrow is disabled once bulan reaches the current
            // month.
            NavigasiPeriode(
                label = labelBulanIndo(bulan),
                subLabel = "Ringkasan bulan",
                canGoNext = bulan < bulanSekarang(),
                onPrev = { bulan = geserBulan(bulan, -1) }, onNext = { bulan = geserBulan(bulan, 1) },
            )
            // Loading fills the screen, a failure shows the server message with a retry that
            // reloads, and only a successful load draws the content.
            when (val s = p.status) {
                Muat.Loading -> MemuatPenuh()
                is Muat.Gagal -> GagalPenuh(s.pesan) { p.muatUlang() }
                is Muat.Ok -> PullToRefreshBox(
                    isRefreshing = p.segarkan,
                    onRefresh = { p.muatUlang() },
                    modifier = Modifier.fillMaxSize(),
                ) {
                    // Content sits inside PullToRefreshBox, so pulling reloads the same month
                    // while p.segarkan drives the spinner.
                    OwnerBerandaIsi(s.data, aksi)
                }
            }
        }
    }
}

@Composable
private fun OwnerBerandaIsi(d: OwnerRingkasanResponse, aksi: AksiOwner) {
    // The context is read here during composition because the WhatsApp onClick lambda below cannot
    // read a CompositionLocal itself.
    val context = LocalContext.current
    // The whole summary scrolls as one column, with 12dp between cards.
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The month label is shown only when the server sends a bulan.
        d.bulan?.let {
            Text("Bulan ${labelBulanIndo(it)}", color = Slate500, style = MaterialTheme.typography.bodySmall)
        }
        // Badges count what waits for the owner; a null count shows no badge.
        val menu = listOf(
            UbinOwner(Icons.Filled.Payments, "Konfirmasi bayar", Emerald600, d.pembayaran_menunggu ?: 0, aksi.pembayaran),
            UbinOwner(Icons.Filled.Group, "Pelanggan", Indigo600, 0) { aksi.pelanggan(null) },
            UbinOwner(Icons.Filled.SupportAgent, "Gangguan", Red600, d.tiket_terbuka ?: 0, aksi.tiket),
            UbinOwner(Icons.Filled.PersonAdd, "Calon pelanggan", Sky600, d.pendaftaran_baru ?: 0, aksi.calon),
            UbinOwner(Icons.Filled.Map, "Peta jaringan", Emerald600, 0, aksi.peta),
            UbinOwner(Icons.Filled.Groups, "Absensi tim", Indigo600, 0, aksi.absensiTim),
            UbinOwner(Icons.Filled.Badge, "Gaji tim", Amber600, 0, aksi.gaji),
            UbinOwner(Icons.Filled.EventAvailable, "Absen saya", Sky600, 0, aksi.absenSaya),
            UbinOwner(Icons.Filled.Storefront, "PPOB", BrandOrange, 0, aksi.ppob),
            UbinOwner(Icons.Filled.Savings, "Isi saldo pembeli", Emerald600, 0, aksi.topup),
            UbinOwner(Icons.Filled.AccountBalanceWallet, "Saldo Digiflazz", Indigo600, 0, aksi.saldoDigiflazz),
        )
        // The menu is laid out in rows of four. With eleven tiles that gives rows of 4, 4 and 3,
        // so the last row gets one filler Spacer.
        KartuBagian {
            menu.chunked(4).forEach { baris ->
                Row {
                    // Each tile takes weight 1, so the four slots in a row share the width
                    // equally.
                    baris.forEach { u -> UbinMenu(u.ikon, u.label, u.warna, Modifier.weight(1f), u.badge, u.onClick) }
                    // The last row keeps the same tile width by filling the gap.
                    repeat(4 - baris.size) { Spacer(Modifier.weight(1f)) }
                }
            }
        }

        // When the server omits tagihan entirely, the card still shows all four rows, each with a
        // count of 0.
        val t = d.tagihan
        KartuBagian(judul = "Tagihan") {
            BarisInfo("Terbit", "${t?.terbit ?: 0} · ${rupiah(t?.terbit_nominal)}")
            BarisInfo("Lunas", "${t?.lunas ?: 0} · ${rupiah(t?.lunas_nominal)}")
            // Only the unpaid row is bold, which sets the outstanding amount apart from the other
            // three.
            BarisInfo("Belum lunas", "${t?.belum_lunas ?: 0} · ${rupiah(t?.belum_lunas_nominal)}", tebal = true)
            BarisInfo("Belum terbit", "${t?.belum_terbit ?: 0} · ${rupiah(t?.belum_terbit_nominal)}")
        }

        val u = d.uang_masuk
        KartuBagian(judul = "Uang masuk") {
            // The total in large green text is the headline figure, and the payment count sits
            // under it.
            Text(rupiah(u?.total), fontWeight = FontWeight.ExtraBold, style = MaterialTheme.typography.headlineSmall, color = Emerald600)
            Text("${u?.jumlah ?: 0} pembayaran", color = Slate500, style = MaterialTheme.typography.bodySmall)
            // Per-method rows come from per_metode, and a null list draws no rows. Each row label
            // carries that method's payment count in brackets.
            u?.per_metode.orEmpty().forEach { m ->
                BarisInfo("${labelMetode(m.metode)} (${m.jumlah ?: 0})", rupiah(m.nominal))
            }
        }

        // Tapping a count opens the customer list already filtered.
        val pl = d.pelanggan
        // Four equal-width boxes. Only Aktif and Isolir pass a click handler (filters "active" and
        // "suspend"), while Online and Baru are display only.
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            KotakAngka("Aktif", (pl?.aktif ?: 0).toString(), Emerald600, Modifier.weight(1f)) { aksi.pelanggan("active") }
            KotakAngka("Online", (pl?.online ?: 0).toString(), Sky600, Modifier.weight(1f))
            KotakAngka("Isolir", (pl?.suspend ?: 0).toString(), Red600, Modifier.weight(1f)) { aksi.pelanggan("suspend") }
            KotakAngka("Baru", (pl?.baru_bulan_ini ?: 0).toString(), Indigo600, Modifier.weight(1f))
        }

        // A null or empty overdue list hides both the heading and the card.
        val tunggakan = d.tunggakan.orEmpty()
        if (tunggakan.isNotEmpty()) {
            // "Lihat semua" opens the customer list with the "nunggak" filter.
            JudulBagian("Tunggakan", "Lihat semua") { aksi.pelanggan("nunggak") }
            KartuBagian {
                tunggakan.forEach { n ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Column(Modifier.weight(1f)) {
                            Text(n.nama.orEmpty(), fontWeight = FontWeight.SemiBold)
                            Text("Jatuh tempo ${tanggalPendek(n.jatuh_tempo)}", color = Slate500, style = MaterialTheme.typography.bodySmall)
                        }
                        // The row shows the compact rupiah form of the total, while the WhatsApp
                        // message below uses the full rupiah form.
                        Text(rupiahRingkas(n.total), color = Red600, fontWeight = FontWeight.Bold)
                        Spacer(Modifier.width(4.dp))
                        // The message is prefilled with the customer's name and full outstanding
                        // total, and is sent to that customer's no_hp.
                        IconButton(onClick = {
                            bukaWhatsApp(
                                context, n.no_hp,
                                "Halo ${n.nama.orEmpty()}, tagihan internet sebesar ${rupiah(n.total)} belum dibayar. Mohon segera dilunasi ya 🙏",
                            )
                        }) { Icon(Icons.AutoMirrored.Filled.Chat, "WhatsApp", tint = Emerald600) }
                    }
                }
            }
        }
    }
}
