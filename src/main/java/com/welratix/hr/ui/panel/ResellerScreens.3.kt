package com.welratix.hr.ui.panel

import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Badge
import androidx.compose.material.icons.filled.ConfirmationNumber
import androidx.compose.material.icons.filled.Inventory2
import androidx.compose.material.icons.filled.Payments
import androidx.compose.material.icons.filled.PictureAsPdf
import androidx.compose.material.icons.filled.Print
import androidx.compose.material.icons.filled.QrCode2
import androidx.compose.material.icons.filled.Storefront
import androidx.compose.material.icons.filled.Style
import androidx.compose.material.icons.filled.Wallet
import androidx.compose.material.icons.filled.Wifi
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.welratix.hr.data.models.RslDashboardResponse
import com.welratix.hr.ui.common.JudulBagian
import com.welratix.hr.ui.common.KartuBagian
import com.welratix.hr.ui.common.KotakAngka
import com.welratix.hr.ui.common.UbinMenu
import com.welratix.hr.ui.common.rupiah
import com.welratix.hr.ui.common.rupiahRingkas
import com.welratix.hr.ui.theme.Amber600
import com.welratix.hr.ui.theme.Emerald600
import com.welratix.hr.ui.theme.GradienBrand
import com.welratix.hr.ui.theme.Indigo600
import com.welratix.hr.ui.theme.Red600
import com.welratix.hr.ui.theme.Sky600
import com.welratix.hr.ui.theme.Slate500

/** Isi dashboard reseller: kartu saldo outlet, pengumuman, statistik,
 *  menu cepat, ringkasan penjualan tahunan, dan daftar produk & harga. */
@Composable
internal fun IsiReseller(
    d: RslDashboardResponse,
    outletId: Int?,
    onBuka: (String) -> Unit,
    onWeb: (String, String, Int?) -> Unit,
) {
    // Tanpa outlet terpilih, pakai outlet dari dashboard
    val idOutlet = outletId ?: d.outlet?.id
    // A missing outlet or mode counts as "kredit". Any mode other than "deposit" takes the
    // kredit/tagihan path.
    val resellerMode = d.outlet?.mode ?: "kredit"
    // Credit counts as active only when it is above zero. A null or zero kredit falls back to
    // showing tagihan.
    val kreditAktif = (d.kredit ?: 0L) > 0L

    // Kartu saldo outlet
    Column(
        modifier = Modifier.fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
            .background(Brush.linearGradient(GradienBrand))
            .padding(18.dp),
    ) {
        // A null business name shows as "Outlet", kept to one line.
        Text(
            d.outlet?.nama_bisnis ?: "Outlet",
            fontWeight = FontWeight.Bold, maxLines = 1,
            overflow = TextOverflow.Ellipsis, color = Color.White,
        )
        // The caption picks deposit, then kredit, then tagihan, in the same order as the amount
        // below.
        Text(
            if (resellerMode == "deposit") "Saldo deposit"
            else if (kreditAktif) "Kredit kamu" else "Tagihan setoran",
            style = MaterialTheme.typography.bodySmall, color = Color.White.copy(alpha = 0.8f),
        )
        Spacer(Modifier.height(4.dp))
        // This amount uses the same conditions as the label above, so change both together. In
        // deposit mode the deposit is shown even when kredit is positive.
        Text(
            rupiah(if (resellerMode == "deposit") d.deposit
                   else if (kreditAktif) d.kredit else d.tagihan),
            style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.ExtraBold,
            color = Color.White, maxLines = 1,
        )
        Spacer(Modifier.height(12.dp))
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
                // Native routes put 0 in the path when neither outletId nor the dashboard outlet
                // gives an id.
                Button(
                    onClick = { onBuka("rsl-setoran/${idOutlet ?: 0}") },
                    modifier = Modifier.weight(1f).height(44.dp),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color.White, contentColor = Indigo600,
                    ),
                ) {
                    // The icon has no content description because the text beside it labels the
                    // button.
                    Icon(Icons.Default.QrCode2, null)
                    Spacer(Modifier.width(6.dp))
                    Text("Bayar • segera hadir", fontWeight = FontWeight.Bold)
                }
                OutlinedButton(
                    onClick = { onBuka("rsl-setoran/${idOutlet ?: 0}") },
                    modifier = Modifier.weight(1f).height(44.dp),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.outlinedButtonColors(contentColor = Color.White),
                    border = BorderStroke(1.dp, Color.White),
                ) {
                    Icon(Icons.Default.Wallet, null)
                    Spacer(Modifier.width(6.dp))
                    Text("Top-up")
                }
        }
    }

    // Pengumuman (jika ada)
    d.pengumuman?.forEach { pm ->
        Text(
            pm.isi ?: "", modifier = Modifier.fillMaxWidth()
                .background(Amber600.copy(alpha = 0.10f), RoundedCornerShape(12.dp))
                .padding(12.dp), style = MaterialTheme.typography.bodySmall,
        )
    }

    // Statistik inventaris 3 kotak
    Row(
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // The first and third boxes both open the rsl-sesi route. The middle box opens rsl-batch.
        KotakAngka("Terjual bulan ini", "${d.terjual_bulan_ini ?: 0}",
            Indigo600, modifier = Modifier.weight(1f), onClick = { onBuka("rsl-sesi/${idOutlet ?: 0}") })
        KotakAngka("Belum terjual", "${d.belum_terjual ?: 0}",
            Amber600, modifier = Modifier.weight(1f), onClick = { onBuka("rsl-batch/${idOutlet ?: 0}") })
        KotakAngka("Aktif hari ini", "${d.aktif_hari_ini ?: 0}",
            Emerald600, modifier = Modifier.weight(1f), onClick = { onBuka("rsl-sesi/${idOutlet ?: 0}") })
    }
    // Keuntungan & omzet periode berjalan (dari dashboard)
    Row(
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top,
    ) {
        KotakAngka("Untung hari ini", rupiahRingkas(d.untung_hari_ini),
            Emerald600, modifier = Modifier.weight(1f))
        KotakAngka("Untung bulan ini", rupiahRingkas(d.untung_bulan_ini),
            Emerald600, modifier = Modifier.weight(1f))
        KotakAngka("Omzet bulan ini", rupiahRingkas(d.omzet_bulan_ini),
            Sky600, modifier = Modifier.weight(1f))
    }

    // Menu cepat
    KartuBagian {
        // Menu utama (rute native), tiga ubin per baris
        val mainMenu = listOf(
            Triple(Icons.Default.ConfirmationNumber, "Buat Voucher", Indigo600) to "rsl-buat/${idOutlet ?: 0}?profil=0",
            Triple(Icons.Default.Inventory2, "Daftar Voucher", Sky600) to "rsl-voucher/${idOutlet ?: 0}?status=all",
            Triple(Icons.Default.Print, "Batch & Cetak", Emerald600) to "rsl-batch/${idOutlet ?: 0}",
            Triple(Icons.Default.Wifi, "Pengguna Online", Color(0xFF0EA5E9)) to "rsl-sesi/${idOutlet ?: 0}",
            Triple(Icons.Default.Payments, "Setoran", Amber600) to "rsl-setoran/${idOutlet ?: 0}",
            Triple(Icons.Default.Badge, "Staf Hotspot", Color(0xFF7C3AED)) to "rsl-staf/${idOutlet ?: 0}",
        )
        // chunked(3) turns the six entries into two rows of three. If the count is not a multiple
        // of three, the last row has fewer tiles, and each weighted tile stretches to fill the
        // width.
        mainMenu.chunked(3).forEach { row ->
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                row.forEach { (menu, route) ->
                    UbinMenu(menu.first, menu.second, menu.third, modifier = Modifier.weight(1f), onClick = { onBuka(route) })
                }
            }
        }
        // Menu pengaturan (tampil di web)
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            // Web pages get idOutlet as it stands, which may be null. The native routes above use
            // 0 instead.
            UbinMenu(Icons.Default.Style, "Template Cetak", Color(0xFF475569),
                modifier = Modifier.weight(1f), onClick = { onWeb("/reseller/template", "Template Cetak", idOutlet) })
            UbinMenu(Icons.Default.Storefront, "Profil Usaha", Color(0xFF475569),
                modifier = Modifier.weight(1f), onClick = { onWeb("/reseller/profile", "Profil Usaha", idOutlet) })
            UbinMenu(Icons.Default.PictureAsPdf, "Rekap PDF", Red600,
                modifier = Modifier.weight(1f), onClick = { onWeb("/reseller/rekap-pdf", "Rekap PDF", idOutlet) })
        }
    }

    // A null rekap becomes an empty list, so the count below is 0 and the chart receives no
    // entries.
    val rekap = d.rekap ?: emptyList()

    KartuBagian {
        // Judul grafik + omzet tahun ini
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("Penjualan tahun ini", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
            Text(rupiahRingkas(d.omzet_tahun_ini), style = MaterialTheme.typography.labelLarge, color = Sky600, fontWeight = FontWeight.Bold)
        }
        // The voucher count is summed over the rekap entries, with a null terjual counted as 0.
        // For example, entries 5, null and 7 give 12.
        Text("Untung ${rupiahRingkas(d.untung_tahun_ini)} · ${rekap.sumOf { it.terjual ?: 0 }} voucher",
            style = MaterialTheme.typography.bodySmall, color = Slate500,
        )
        Spacer(Modifier.height(10.dp))
        GrafikTerjual(rekap)
    }

    // Produk & harga — tiap produk punya tombol "Buat" ke rute buat voucher
    // dengan profil produk tersebut.
    val produk = d.produk ?: emptyList()
    // With no products, both the heading and the card are skipped.
    if (produk.isNotEmpty()) {
        JudulBagian("Produk & harga")
        KartuBagian {
            // A divider is drawn only before every product after the first, so n products get n -
            // 1 dividers.
            produk.forEachIndexed { i, p ->
                if (i > 0) HorizontalDivider(
                    color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f),
                )
                // Info produk menempati sisa ruang (weight); tombol aksi di kanan.
                Row(
                    modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // This column takes the width left after the button, so long names and prices
                    // are ellipsized rather than pushing the button off the row.
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            p.nama ?: "", fontWeight = FontWeight.SemiBold,
                            maxLines = 1, overflow = TextOverflow.Ellipsis,
                        )
                        // A null kecepatan leaves the line ending in a bare separator.
                        Text(
                            "Jual ${rupiah(p.harga_jual)} · modal ${rupiah(p.modal)} · ${p.kecepatan ?: ""}",
                            style = MaterialTheme.typography.bodySmall, color = Slate500,
                            maxLines = 1, overflow = TextOverflow.Ellipsis,
                        )
                        Text(
                            "Untung ${rupiah(p.untung)} / voucher",
                            style = MaterialTheme.typography.labelMedium,
                            color = Emerald600, fontWeight = FontWeight.SemiBold,
                        )
                    }
                    Spacer(Modifier.width(8.dp))
                        // Each product opens the create route with its own profile_id. The main
                        // menu's create tile uses profil=0.
                        FilledTonalButton(
                            onClick = { onBuka("rsl-buat/${idOutlet ?: 0}?profil=${p.profile_id}") },
                            shape = RoundedCornerShape(10.dp),
                            contentPadding = PaddingValues(horizontal = 12.dp),
                        ) {
                            Icon(
                                Icons.Default.ConfirmationNumber, contentDescription = null,
                                modifier = Modifier.size(18.dp),
                            )
                            Spacer(Modifier.width(4.dp))
                            Text("Buat")
                        }
                }
            }
        }
    }

    Spacer(Modifier.height(4.dp))
}
