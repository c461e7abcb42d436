/*
 * Shows one customer's detail to the owner and runs the owner's actions on that customer. A loader
 * keyed on the customer id fetches the detail, and the result fills a lazy list of cards. Actions
 * that change data go through one guard, jalankan. It lets only one request run at a time, shows
 * the server reply in a toast, and reloads the detail after a success. The status change and the
 * manual payment open confirmation dialogs first. Each dialog is driven by a nullable state value,
 * and the dialog is closed before its request starts.
 */
package com.welratix.hr.ui.owner

import android.widget.Toast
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Map
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material.icons.filled.Place
import androidx.compose.material.icons.filled.SupportAgent
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.welratix.hr.data.ApiResult
import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.CatatBayarRequest
import com.welratix.hr.data.models.OwnerTagihanItemDto
import com.welratix.hr.data.models.PesanOkResponse
import com.welratix.hr.ui.common.AvatarInisial
import com.welratix.hr.ui.common.BarisInfo
import com.welratix.hr.ui.common.BrandTopBar
import com.welratix.hr.ui.common.ChipStatus
import com.welratix.hr.ui.common.DialogKonfirmasi
import com.welratix.hr.ui.common.GagalPenuh
import com.welratix.hr.ui.common.InfoIkon
import com.welratix.hr.ui.common.JudulBagian
import com.welratix.hr.ui.common.KartuBagian
import com.welratix.hr.ui.common.KartuKosong
import com.welratix.hr.ui.common.MemuatPenuh
import com.welratix.hr.ui.common.Muat
import com.welratix.hr.ui.common.TabPil
import com.welratix.hr.ui.common.bukaPeta
import com.welratix.hr.ui.common.bukaWhatsApp
import com.welratix.hr.ui.common.labelBulanIndo
import com.welratix.hr.ui.common.rememberPemuat
import com.welratix.hr.ui.common.rupiah
import com.welratix.hr.ui.common.statusModem
import com.welratix.hr.ui.common.statusTagihan
import com.welratix.hr.ui.common.tanggalPendek
import com.welratix.hr.ui.common.telepon
import com.welratix.hr.ui.common.waktuPendek
import com.welratix.hr.ui.theme.Amber600
import com.welratix.hr.ui.theme.Emerald600
import com.welratix.hr.ui.theme.Red600
import com.welratix.hr.ui.theme.Slate500
import com.welratix.hr.ui.theme.Slate700
import kotlinx.coroutines.launch

/**
 * Detail pelanggan untuk owner: profil & kontak, langganan, koneksi, tagihan (catat bayar),
 * pembayaran (acc/tolak), dan isolir / aktifkan kembali.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OwnerPelangganDetailScreen(
    container: AppContainer,
    id: Int,
    onKembali: () -> Unit,
    onLihatTiket: () -> Unit,
) {
    // The context is captured in composition for toasts and for the phone, WhatsApp and map
    // helpers called from click handlers.
    val context = LocalContext.current
    // Coroutines launched from this scope belong to this composition and are cancelled when the
    // screen leaves it.
    val scope = rememberCoroutineScope()
    // The loader is keyed on id, so opening a different customer fetches that customer's detail.
    val p = rememberPemuat(id) { container.appRepository.ownerPelangganDetail(id) }
    // Holds the bill whose payment dialog is open. null means no dialog is showing.
    var catat by remember { mutableStateOf<OwnerTagihanItemDto?>(null) }
    // Holds the target status ("suspend" or "active") that is waiting for confirmation. null means
    // no confirmation dialog is showing.
    var ubahStatus by remember { mutableStateOf<String?>(null) }
    // True while a request from jalankan is running. The action buttons read it to disable
    // themselves.
    var proses by remember { mutableStateOf(false) }

    // One request at a time; the server's text is shown and the detail reloads only on success.
    fun jalankan(aksi: suspend () -> ApiResult<PesanOkResponse>) {
        // A second tap while a request runs is ignored instead of sending another request.
        if (proses) return
        proses = true
        scope.launch {
            // The request runs inside the coroutine, so the UI keeps responding while it waits.
            val r = aksi()
            // A success shows the server's teks field, and any other result is shown as an error
            // message.
            Toast.makeText(context, if (r is ApiResult.Success) r.data.teks else (r as ApiResult.Error).message, Toast.LENGTH_LONG).show()
            // proses is cleared before the reload, so the buttons are enabled again while the
            // refreshed data loads.
            proses = false
            if (r is ApiResult.Success) p.muatUlang()
        }
    }

    // The top bar's back icon calls onKembali. The bar stays visible in the loading, failure and
    // success states.
    Scaffold(topBar = {
        BrandTopBar("Detail Pelanggan", navigationIcon = {
            IconButton(onClick = onKembali) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Kembali") }
        })
    }) { pad ->
        when (val s = p.status) {
            // The loading and failure views are wrapped in a Box, which lets the Scaffold padding
            // keep them clear of the top bar.
            Muat.Loading -> Box(Modifier.padding(pad)) { MemuatPenuh() }
            is Muat.Gagal -> Box(Modifier.padding(pad)) { GagalPenuh(s.pesan) { p.muatUlang() } }
            is Muat.Ok -> {
                // The response holds the customer, connection, modem, ticket count, bills and
                // payments that the cards below draw.
                val d = s.data
                // With a successful load but no customer, the body stays empty under the top bar.
                val pl = d.pelanggan ?: return@Scaffold
                // The label and colour come from the customer's status and are shared by the
                // avatar and the status chip.
                val (label, warna) = statusPelanggan(pl.status)
                // Pulling reloads the same id, and p.segarkan drives the refresh indicator.
                PullToRefreshBox(
                    isRefreshing = p.segarkan,
                    onRefresh = { p.muatUlang() },
                    modifier = Modifier.padding(pad).fillMaxSize(),
                ) {
                    // Content padding is 16dp at the sides, 4dp on top and 24dp at the bottom,
                    // with 10dp between items.
                    LazyColumn(
                        Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(16.dp, 4.dp, 16.dp, 24.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        // The header card shows the avatar, name, code and package, status,
                        // contact rows and quick action buttons.
                        item {
                            KartuBagian {
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    AvatarInisial(pl.nama, warna, 48)
                                    Spacer(Modifier.width(12.dp))
                                    Column(Modifier.weight(1f)) {
                                        Text(pl.nama.orEmpty(), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
                                        // Null values are dropped before joining. With only paket
                                        // present, the line shows just the package and no
                                        // separator.
                                        Text(
                                            listOfNotNull(pl.kode, pl.paket).joinToString(" · "),
                                            color = Slate500, style = MaterialTheme.typography.bodySmall,
                                        )
                                    }
                                    ChipStatus(label, warna)
                                }
                                Spacer(Modifier.height(8.dp))
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                                        // The phone and address rows appear only when those values
                                        // exist.
                                        pl.no_hp?.let { InfoIkon(Icons.Filled.Phone, it) }
                                        pl.alamat?.let { InfoIkon(Icons.Filled.Place, it) }
                                    }
                                    IconButton(onClick = { telepon(context, pl.no_hp) }) { Icon(Icons.Filled.Call, "Telepon", tint = Slate700) }
                                    // WhatsApp opens with a greeting that already holds the
                                    // customer's name, ready for the owner to continue typing.
                                    IconButton(onClick = { bukaWhatsApp(context, pl.no_hp, "Halo ${pl.nama.orEmpty()}, ") }) {
                                        Icon(Icons.AutoMirrored.Filled.Chat, "WhatsApp", tint = Emerald600)
                                    }
                                    // The map button needs both coordinates.
                                    if (pl.lat != null && pl.lng != null) {
                                        // Inside the null check, both coordinates are passed to
                                        // the map helper together with the customer name as the
                                        // label.
                                        IconButton(onClick = { bukaPeta(context, pl.lat, pl.lng, pl.nama.orEmpty()) }) {
                                            Icon(Icons.Filled.Map, "Peta", tint = Slate700)
                                        }
                                    }
                                }
                            }
                        }
                        // The subscription card. Optional fields such as the due day, PPPoE, ONU
                        // serial and email are listed only when present.
                        item {
                            KartuBagian(judul = "Langganan") {
                                BarisInfo("Paket", pl.paket ?: "-")
                                BarisInfo("Harga", rupiah(pl.harga), tebal = true)
                                // jatuh_tempo_tgl is shown as a day of the month, for example 10
                                // becomes "Tanggal 10".
                                pl.jatuh_tempo_tgl?.let { BarisInfo("Jatuh tempo", "Tanggal $it") }
                                pl.pppoe?.let { BarisInfo("PPPoE", it) }
                                pl.onu_sn?.let { BarisInfo("SN ONU", it) }
                                pl.email?.let { BarisInfo("Email", it) }
                                BarisInfo("Terdaftar", tanggalPendek(pl.terdaftar))
                            }
                        }
                        // The connection card shows the session state from d.online and the modem
                        // state from d.modem.
                        item {
                            KartuBagian(judul = "Koneksi") {
                                // A null online session means the customer is not connected now.
                                val online = d.online
                                if (online != null) {
                                    BarisInfo("Online sejak", waktuPendek(online.sejak))
                                    online.ip?.let { BarisInfo("IP", it) }
                                } else {
                                    BarisInfo("Sesi", "Offline")
                                }
                                // statusModem receives null when there is no modem block and turns
                                // the status into a label and a colour.
                                val (modem, warnaModem) = statusModem(d.modem?.status)
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    Text("Modem", color = Slate500, modifier = Modifier.weight(1f))
                                    ChipStatus(modem, warnaModem)
                                }
                                // The "Sejak" row for the modem appears only when the modem
                                // reports a time.
                                d.modem?.sejak?.let { BarisInfo("Sejak", waktuPendek(it)) }
                            }
                        }
                        // The ticket card appears only when at least one ticket is open.
                        if ((d.tiket_terbuka ?: 0) > 0) item {
                            // clip comes before clickable, so the click ripple follows the card's
                            // 16dp rounded corners.
                            KartuBagian(Modifier.clip(RoundedCornerShape(16.dp)).clickable(onClick = onLihatTiket)) {
                                InfoIkon(Icons.Filled.SupportAgent, "${d.tiket_terbuka} laporan gangguan belum selesai", Amber600)
                            }
                        }
                        item { JudulBagian("Tagihan") }
                        // A null bill list is treated as empty, which shows the "Belum ada
                        // tagihan." card.
                        val tagihan = d.tagihan.orEmpty()
                        if (tagihan.isEmpty()) item { KartuKosong("Belum ada tagihan.") }
                        // Keys are prefixed with "t", and payments with "b", so a bill and a
                        // payment with the same numeric id stay distinct keys in this one
                        // LazyColumn.
                        items(tagihan, key = { "t${it.id}" }) { t ->
                            val (st, warnaSt) = statusTagihan(t.status)
                            KartuBagian {
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    // The card title is the bill's month when periode is present,
                                    // and otherwise the bill number.
                                    Text(
                                        t.periode?.let { labelBulanIndo(it) } ?: t.nomor.orEmpty(),
                                        fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f),
                                    )
                                    ChipStatus(st, warnaSt)
                                }
                                BarisInfo("Total", rupiah(t.total))
                                // The paid row appears only for a partial or full payment above
                                // zero.
                                if ((t.dibayar ?: 0L) > 0L) BarisInfo("Dibayar", rupiah(t.dibayar))
                                BarisInfo("Sisa", rupiah(t.sisa), tebal = true)
                                BarisInfo("Jatuh tempo", tanggalPendek(t.jatuh_tempo))
                                // Only a bill that still has something to pay can be recorded.
                                if (t.status != "paid" && (t.sisa ?: 0L) > 0L) {
                                    // Tapping sets catat to this bill, which opens
                                    // DialogCatatBayar. The button is disabled while a request
                                    // runs.
                                    Button({ catat = t }, Modifier.fillMaxWidth(), enabled = !proses) { Text("Catat pembayaran") }
                                }
                            }
                        }
                        item { JudulBagian("Pembayaran") }
                        // Payment cards get a reload callback, so an accept or reject done inside
                        // KartuBayar refreshes this detail.
                        val bayar = d.pembayaran.orEmpty()
                        if (bayar.isEmpty()) item { KartuKosong("Belum ada pembayaran.") }
                        // The card's customer link would lead back here, so it does nothing.
                        items(bayar, key = { "b${it.id}" }) { b -> KartuBayar(container, b, { p.muatUlang() }, {}) }
                        // The status button is always last in the list and sets ubahStatus only.
                        // The change itself waits for the dialog's confirmation.
                        item {
                            // "active" customers can be isolated; any other status can be reactivated.
                            val isolir = pl.status == "active"
                            Button(
                                onClick = { ubahStatus = if (isolir) "suspend" else "active" },
                                modifier = Modifier.fillMaxWidth(),
                                enabled = !proses,
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = if (isolir) Red600 else Emerald600, contentColor = Color.White,
                                ),
                            ) { Text(if (isolir) "Isolir pelanggan" else "Aktifkan kembali") }
                        }
                    }
                }
            }
        }
    }

    // Title, text and button label all follow the target status, and only "suspend" is styled as
    // dangerous.
    ubahStatus?.let { st ->
        DialogKonfirmasi(
            judul = if (st == "suspend") "Isolir pelanggan?" else "Aktifkan pelanggan?",
            isi = if (st == "suspend") "Internet pelanggan diputus sampai diaktifkan lagi." else "Internet pelanggan dibuka kembali.",
            tombol = if (st == "suspend") "Isolir" else "Aktifkan",
            bahaya = st == "suspend",
            onBatal = { ubahStatus = null },
            onYa = {
                ubahStatus = null
                jalankan { container.appRepository.ownerUbahStatusPelanggan(id, st) }
            },
        )
    }
    // The dialog is cleared before the request, so it closes immediately while jalankan handles
    // the rest.
    catat?.let { t -> DialogCatatBayar(t, onBatal = { catat = null }) { jumlah, metode, catatan ->
        catat = null
        // The request is sent under this customer's id and carries the bill id along with the
        // amount, method and note from the dialog.
        jalankan { container.appRepository.ownerCatatBayar(id, CatatBayarRequest(t.id, jumlah, metode, catatan)) }
    } }
}

/** Dialog catat pembayaran manual satu tagihan; jumlah awal = sisa tagihan. */
@Composable
private fun DialogCatatBayar(
    t: OwnerTagihanItemDto,
    onBatal: () -> Unit,
    onSimpan: (jumlah: Long, metode: String, catatan: String?) -> Unit,
) {
    // The amount starts at the bill's remaining sisa as text, for example a sisa of 150000 gives
    // "150000". A null sisa gives "0".
    var jumlah by remember { mutableStateOf((t.sisa ?: 0L).toString()) }
    // The payment method starts as "cash", one of the two keys offered by TabPil below.
    var metode by remember { mutableStateOf("cash") }
    var catatan by remember { mutableStateOf("") }
    DialogKonfirmasi(
        judul = "Catat pembayaran",
        isi = "Tagihan ${t.periode?.let { labelBulanIndo(it) } ?: t.nomor.orEmpty()} · sisa ${rupiah(t.sisa)}",
        tombol = "Simpan",
        onBatal = onBatal,
        onYa = {
            // An empty or zero amount leaves the dialog open.
            val j = jumlah.toLongOrNull() ?: 0L
            if (j > 0L) onSimpan(j, metode, catatan.trim().ifBlank { null })
        },
    ) {
        // Non-digits are dropped and the length is capped at nine digits. For example, "12.500"
        // becomes "12500", and the largest amount is 999999999, which fits in a Long.
        OutlinedTextField(
            jumlah, { v -> jumlah = v.filter { it.isDigit() }.take(9) }, Modifier.fillMaxWidth(),
            label = { Text("Jumlah") }, prefix = { Text("Rp ") }, singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        )
        Spacer(Modifier.height(8.dp))
        // Each pair maps a stored method key to its visible label, "cash" to "Tunai" and
        // "transfer" to "Transfer".
        TabPil(listOf("cash" to "Tunai", "transfer" to "Transfer"), metode) { metode = it }
        Spacer(Modifier.height(8.dp))
        // The note is capped at 500 characters. A blank note is sent as null because of the trim
        // and ifBlank in onYa.
        OutlinedTextField(catatan, { catatan = it.take(500) }, Modifier.fillMaxWidth(), label = { Text("Catatan (opsional)") })
    }
}
