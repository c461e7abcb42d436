package com.welratix.hr.ui.owner

import android.widget.Toast
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.welratix.hr.data.ApiResult
import com.welratix.hr.data.AppContainer
import com.welratix.hr.ui.common.BrandTopBar
import com.welratix.hr.ui.common.DialogKonfirmasi
import com.welratix.hr.ui.common.GagalPenuh
import com.welratix.hr.ui.common.MemuatPenuh
import com.welratix.hr.ui.common.Muat
import com.welratix.hr.ui.common.rememberPemuat
import com.welratix.hr.ui.common.rupiah
import kotlinx.coroutines.launch

/** Isi tombol refund: tandai uang pembeli sudah dikembalikan. */
@Composable
internal fun RowScope.OwnerPpobRefundLabel() {
    Icon(Icons.Filled.CheckCircle, null, Modifier.size(18.dp))
    Spacer(Modifier.width(6.dp))
    Text("Tandai sudah dikembalikan")
}

/** Isi tombol WhatsApp pembeli. */
@Composable
internal fun RowScope.OwnerPpobWhatsAppLabel() {
    Icon(Icons.AutoMirrored.Filled.Chat, null, Modifier.size(18.dp))
    Spacer(Modifier.width(6.dp))
    Text("Chat pembeli via WhatsApp")
}

/**
 * Detail satu pesanan PPOB untuk owner: konfirmasi transfer, tolak, refund, cek ulang ke
 * supplier. Konfirmasi, tolak dan refund lewat dialog dulu.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OwnerPpobDetailScreen(container: AppContainer, ref: String, onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val p = rememberPemuat(ref) { container.appRepository.ownerPpobDetail(ref) }
    val jalan = remember { mutableStateOf(false) }
    val dialog = remember { mutableStateOf<String?>(null) }
    var catatan by remember { mutableStateOf("") }

    // One action at a time: jalan disables the buttons until the server answers. The detail
    // reloads only on success; a failure just shows its message.
    fun aksi(kode: String) {
        if (jalan.value) return
        jalan.value = true
        scope.launch {
            when (val r = container.appRepository.ownerPpobAksi(ref, kode, catatan = catatan)) {
                is ApiResult.Success -> {
                    Toast.makeText(context, r.data.pesan ?: "Berhasil.", Toast.LENGTH_LONG).show()
                    catatan = ""
                    p.muatUlang()
                }
                is ApiResult.Error -> Toast.makeText(context, r.message, Toast.LENGTH_LONG).show()
            }
            jalan.value = false
        }
    }

    Scaffold(topBar = {
        BrandTopBar("Detail Pesanan", navigationIcon = { OwnerPpobDetailBackButton(onBack) })
    }) { pad ->
        when (val s = p.status) {
            Muat.Loading -> Box(Modifier.padding(pad)) { MemuatPenuh() }
            is Muat.Gagal -> Box(Modifier.padding(pad)) { GagalPenuh(s.pesan) { p.muatUlang() } }
            is Muat.Ok -> {
                // A successful answer without an order shows the server's message.
                val d = s.data.pesanan
                if (d == null) {
                    Box(Modifier.padding(pad)) { GagalPenuh(s.data.pesan ?: "Pesanan $ref tidak ditemukan.") { p.muatUlang() } }
                    return@Scaffold
                }
                val (label, warna) = statusPesananOwner(d)
                PullToRefreshBox(
                    isRefreshing = p.segarkan,
                    onRefresh = { p.muatUlang() },
                    modifier = Modifier.padding(pad).fillMaxSize(),
                ) {
                    OwnerPpobDetailContent(warna, d, context, label, jalan, dialog) { aksi(it) }
                }
                when (dialog.value) {
                    "konfirmasi" -> DialogKonfirmasi(
                        judul = "Konfirmasi pembayaran?",
                        isi = "Pastikan ${rupiah(d.tagihan_bayar ?: d.harga)} sudah masuk rekening. Pesanan langsung diteruskan ke ${d.supplier ?: "supplier"}.",
                        tombol = "Ya, konfirmasi",
                        onBatal = { dialog.value = null },
                        onYa = { dialog.value = null; aksi("konfirmasi") },
                    )
                    "tolak" -> DialogKonfirmasi(
                        judul = "Tolak pembayaran?",
                        isi = "Pesanan dibatalkan. Tulis alasannya untuk pembeli.",
                        tombol = "Tolak",
                        bahaya = true,
                        onBatal = { dialog.value = null },
                        onYa = { dialog.value = null; aksi("tolak") },
                    ) {
                        OutlinedTextField(catatan, { catatan = it.take(500) }, Modifier.fillMaxWidth(), label = { Text("Alasan") })
                    }
                    "refund" -> DialogKonfirmasi(
                        judul = "Refund selesai?",
                        isi = "Tandai setelah ${rupiah(d.tagihan_bayar ?: d.harga)} ditransfer balik ke pembeli.",
                        tombol = "Sudah dikembalikan",
                        onBatal = { dialog.value = null },
                        onYa = { dialog.value = null; aksi("refund") },
                    ) {
                        OutlinedTextField(catatan, { catatan = it.take(500) }, Modifier.fillMaxWidth(), label = { Text("Catatan (opsional)") })
                    }
                }
            }
        }
    }
}
