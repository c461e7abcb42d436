package com.welratix.hr.ui.owner

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Savings
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.OwnerPpobPesananDto
import com.welratix.hr.data.models.OwnerPpobRingkasanResponse
import com.welratix.hr.ui.common.BrandTopBar
import com.welratix.hr.ui.common.ChipStatus
import com.welratix.hr.ui.common.JudulBagian
import com.welratix.hr.ui.common.KartuBagian
import com.welratix.hr.ui.common.KolomCari
import com.welratix.hr.ui.common.KotakAngka
import com.welratix.hr.ui.common.Muat
import com.welratix.hr.ui.common.rememberPemuat
import com.welratix.hr.ui.common.rupiah
import com.welratix.hr.ui.common.waktuPendek
import com.welratix.hr.ui.theme.Amber600
import com.welratix.hr.ui.theme.Emerald600
import com.welratix.hr.ui.theme.GradienBrand
import com.welratix.hr.ui.theme.Indigo600
import com.welratix.hr.ui.theme.Red600
import com.welratix.hr.ui.theme.Sky600
import com.welratix.hr.ui.theme.Slate500
import kotlinx.coroutines.launch

/** Satu chip filter transaksi PPOB; [key] dikirim ke server dan jadi kunci `hitung`. */
internal class FilterPpob(val key: String, val judul: String)

/** Filter daftar transaksi owner. Dua yang pertama butuh tindakan owner. */
internal val FILTER = listOf(
    FilterPpob("perlu_cek", "Perlu cek transfer"),
    FilterPpob("refund", "Perlu dikembalikan"),
    FilterPpob("semua", "Semua"),
    FilterPpob("menunggu_bayar", "Menunggu bayar"),
    FilterPpob("pending", "Diproses"),
    FilterPpob("sukses", "Sukses"),
    FilterPpob("gagal", "Gagal"),
)

/** Label + warna status pesanan PPOB; label dari server didahulukan. */
@Composable
internal fun statusPesananOwner(d: OwnerPpobPesananDto): Pair<String, Color> {
    val warna = when (d.status) {
        "sukses" -> Emerald600
        "gagal" -> Red600
        "menunggu_bayar" -> Amber600
        "pending" -> Sky600
        else -> Slate500
    }
    return (d.status_label ?: d.status ?: "-") to warna
}

/** Ikon panah kembali layar PPOB owner. */
@Composable
internal fun OwnerPpobBackIcon() {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Kembali")
}

/**
 * Monitor transaksi PPOB untuk owner: saldo supplier, penjualan hari ini, lalu daftar pesanan
 * per filter. [onOpenPesanan] membuka detail pesanan lewat ref-nya.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OwnerPpobScreen(
    container: AppContainer,
    onBack: () -> Unit,
    onOpenPesanan: (String) -> Unit,
    onOpenSaldo: () -> Unit,
    onBukaPpob: () -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val filter = rememberSaveable { mutableStateOf("semua") }
    var cari by rememberSaveable { mutableStateOf("") }
    val cek = remember { mutableStateOf(false) }
    val ring = rememberPemuat { container.appRepository.ownerPpob() }
    // Ganti filter atau kata cari = muat daftar dari awal.
    val list = rememberPemuat(filter.value, cari) { container.appRepository.ownerPpobTransaksi(filter.value, cari) }
    Scaffold(topBar = {
        BrandTopBar("PPOB Bisnis", navigationIcon = { OwnerPpobDetailBackButton(onBack) })
    }) { pad ->
        PullToRefreshBox(
            isRefreshing = ring.segarkan || list.segarkan,
            onRefresh = { ring.muatUlang(); list.muatUlang() },
            modifier = Modifier.padding(pad).fillMaxSize(),
        ) {
            LazyColumn(
                Modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp, 4.dp, 16.dp, 24.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                item {
                    KepalaPpob(
                        d = ring.dataAtauNull,
                        cek = cek,
                        onCekSaldo = {
                            // The flag blocks a second check while one is running;
                            // kepalaPpobCekSaldo clears it at the end.
                            if (!cek.value) {
                                cek.value = true
                                scope.launch { kepalaPpobCekSaldo(container, { ring.muatUlang() }, context, cek) }
                            }
                        },
                        onOpenSaldo = onOpenSaldo,
                        onBukaPpob = onBukaPpob,
                    )
                }
                item { KolomCari(cari, "Cari ref, nomor atau pembeli") { cari = it } }
                item { FilterRowItem(ring, filter)(this) }
                when (val s = list.status) {
                    Muat.Loading -> item {
                        Box(Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) {
                            CircularProgressIndicator()
                        }
                    }
                    is Muat.Gagal -> item { GagalItem(s, list)(this) }
                    is Muat.Ok -> {
                        val data = s.data.data.orEmpty()
                        if (data.isEmpty()) item { EmptyStateItem(filter)(this) }
                        items(data.size, key = { i -> data[i].ref ?: i }) { i -> PesananItem(data, onOpenPesanan)(this, i) }
                    }
                }
            }
        }
    }
}

/** Kepala layar PPOB owner: kartu saldo supplier, tombol isi saldo, dan angka hari ini. */
@Composable
private fun KepalaPpob(
    d: OwnerPpobRingkasanResponse?,
    cek: MutableState<Boolean>,
    onCekSaldo: () -> Unit,
    onOpenSaldo: () -> Unit,
    onBukaPpob: () -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Row(
            Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp))
                .background(Brush.linearGradient(GradienBrand)).padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(Modifier.weight(1f)) {
                Text(
                    "Saldo ${d?.supplier ?: "supplier"}",
                    color = Color.White.copy(alpha = 0.8f), style = MaterialTheme.typography.bodySmall,
                )
                // Before the summary loads (or when saldo is null) a dash is shown, never a zero.
                Text(
                    d?.saldo?.let { rupiah(it) } ?: "—",
                    color = Color.White, fontWeight = FontWeight.ExtraBold,
                    style = MaterialTheme.typography.headlineSmall,
                )
                d?.saldo_waktu?.let {
                    Text(
                        "Dicek ${waktuPendek(it)}",
                        color = Color.White.copy(alpha = 0.7f), style = MaterialTheme.typography.labelSmall,
                    )
                }
                // Warns only when both numbers are known and the balance is under the limit.
                val saldo = d?.saldo
                val batas = d?.batas_saldo
                if (saldo != null && batas != null && saldo < batas) {
                    Text(
                        "Di bawah batas ${rupiah(batas)}, segera isi saldo.",
                        color = Color.White, fontWeight = FontWeight.SemiBold,
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
            }
            if (cek.value) {
                CircularProgressIndicator(Modifier.size(24.dp), color = Color.White, strokeWidth = 2.dp)
            } else {
                IconButton(onClick = onCekSaldo) { Icon(Icons.Filled.Refresh, "Cek saldo", tint = Color.White) }
            }
        }
        if (d?.mode_testing == true) ChipStatus("Mode tes: transaksi tidak memotong saldo", Amber600)
        OutlinedButton(onClick = onOpenSaldo, modifier = Modifier.fillMaxWidth()) {
            Icon(Icons.Filled.Savings, null, Modifier.size(18.dp))
            Spacer(Modifier.width(6.dp))
            // The pending deposit count is appended only when there is one.
            val menunggu = d?.deposit_menunggu ?: 0
            Text(if (menunggu > 0) "Isi saldo · $menunggu tiket menunggu" else "Isi saldo")
        }
        val h = d?.hari_ini
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            KotakAngka("Sukses hari ini", (h?.sukses ?: 0).toString(), Indigo600, Modifier.weight(1f))
            KotakAngka("Omzet", rupiah(h?.omzet), Sky600, Modifier.weight(1f))
            KotakAngka("Untung", rupiah(h?.laba), Emerald600, Modifier.weight(1f))
        }
        JudulBagian("Transaksi", "Buka PPOB", onBukaPpob)
    }
}

/** Kartu satu pesanan PPOB di daftar owner. */
@Composable
internal fun KartuPesananOwner(p: OwnerPpobPesananDto, onClick: () -> Unit) {
    val (label, warna) = statusPesananOwner(p)
    KartuBagian(Modifier.clip(RoundedCornerShape(16.dp)).clickable(onClick = onClick)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                p.produk.orEmpty(), Modifier.weight(1f),
                fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis,
            )
            ChipStatus(label, warna)
        }
        Spacer(Modifier.height(4.dp))
        // The customer name on the bill wins over the buyer's name; nulls are left out.
        Text(
            listOfNotNull(p.nomor, p.nama_pelanggan ?: p.pembeli_nama).joinToString(" · "),
            style = MaterialTheme.typography.bodySmall, color = Slate500,
            maxLines = 1, overflow = TextOverflow.Ellipsis,
        )
        Spacer(Modifier.height(6.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(rupiah(p.harga), fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            p.laba?.let { Text("Untung ${rupiah(it)}", color = Emerald600, style = MaterialTheme.typography.bodySmall) }
        }
        Text(waktuPendek(p.dibuat), style = MaterialTheme.typography.bodySmall, color = Slate500)
        if (p.refund == "perlu") {
            Text("Uang pembeli perlu dikembalikan", color = Red600, style = MaterialTheme.typography.labelMedium)
        }
    }
}
