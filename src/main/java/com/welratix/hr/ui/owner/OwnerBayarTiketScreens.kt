/*
 * Lets an owner review customer payments and customer trouble tickets. OwnerPembayaranScreen and
 * OwnerTiketScreen each keep a saved tab key and hand it to rememberPemuat, which loads the list;
 * its status picks between a spinner, an error with retry, or a pull-to-refresh list. Payment
 * cards (KartuBayar) approve or reject through the repository, and ticket cards pass their id up
 * through onBuka so OwnerTiketDetailScreen can open it. The detail screen shows the report and
 * replies, and sends new replies or status changes. Every network action shows a Toast with the
 * server text or the error message, and reloads its loader only when the result is
 * ApiResult.Success.
 */
package com.welratix.hr.ui.owner

import android.content.Context
import android.widget.Toast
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
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Payments
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Send
import androidx.compose.material.icons.filled.SupportAgent
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.welratix.hr.data.ApiResult
import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.OwnerBayarDto
import com.welratix.hr.data.models.OwnerTiketDetailResponse
import com.welratix.hr.data.models.OwnerTiketDto
import com.welratix.hr.data.models.PesanOkResponse
import com.welratix.hr.ui.common.AvatarInisial
import com.welratix.hr.ui.common.BarisInfo
import com.welratix.hr.ui.common.BrandTopBar
import com.welratix.hr.ui.common.ChipStatus
import com.welratix.hr.ui.common.DialogKonfirmasi
import com.welratix.hr.ui.common.GagalPenuh
import com.welratix.hr.ui.common.KartuBagian
import com.welratix.hr.ui.common.MemuatPenuh
import com.welratix.hr.ui.common.Muat
import com.welratix.hr.ui.common.PemuatData
import com.welratix.hr.ui.common.TabPil
import com.welratix.hr.ui.common.KeadaanKosong
import com.welratix.hr.ui.common.bukaLink
import com.welratix.hr.ui.common.labelBulanIndo
import com.welratix.hr.ui.common.labelMetode
import com.welratix.hr.ui.common.rememberPemuat
import com.welratix.hr.ui.common.rupiah
import com.welratix.hr.ui.common.statusTiket
import com.welratix.hr.ui.common.tanggalPendek
import com.welratix.hr.ui.common.waktuPendek
import com.welratix.hr.ui.theme.Emerald600
import com.welratix.hr.ui.theme.Indigo600
import com.welratix.hr.ui.theme.Red600
import com.welratix.hr.ui.theme.Slate500
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Server status keys paired with display labels. The list order is the order of the detail
 * screen's status menu; the first value is sent to ubahStatus and the second is shown as "Tandai
 * <label>".
 */
private val statusTiketList = listOf(
    "open" to "Menunggu", "in_progress" to "Diproses",
    "resolved" to "Selesai", "closed" to "Ditutup",
)

/**
 * Payment approval list for the owner, filtered by the selected tab; each payment is rendered by
 * KartuBayar, and a successful action on a card fetches the list again.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OwnerPembayaranScreen(
    container: AppContainer,
    onBack: () -> Unit,
    onPelanggan: (Int) -> Unit,
) {
    // Holds the server filter key ("pending", "approved" or "rejected"); rememberSaveable keeps
    // the chosen tab across activity recreation, and the screen starts on "pending".
    var tab by rememberSaveable { mutableStateOf("pending") }
    // The loader takes tab as its key and calls ownerPembayaran with the current tab; its status
    // feeds the when below and its segarkan flag feeds the refresh indicator.
    val pemuat = rememberPemuat(tab) { container.appRepository.ownerPembayaran(tab) }
    Scaffold(topBar = {
        BrandTopBar("Acc Pembayaran", {
            IconButton(onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Kembali") }
        })
    }) { pad ->
        Column(Modifier.padding(pad).fillMaxSize()) {
            // Each pair is (key stored in tab and sent to the server, visible label); selecting a
            // pill writes the key into tab.
            TabPil(
                listOf("pending" to "Menunggu", "approved" to "Diterima", "rejected" to "Ditolak"),
                tab, Modifier.padding(horizontal = 16.dp, vertical = 6.dp),
            ) { tab = it }
            // Loading shows a full-screen spinner, Gagal shows the message with a retry that calls
            // muatUlang, and Ok shows the list.
            when (val st = pemuat.status) {
                Muat.Loading -> MemuatPenuh()
                is Muat.Gagal -> GagalPenuh(st.pesan) { pemuat.muatUlang() }
                is Muat.Ok -> {
                    val d = st.data
                    // Pull-to-refresh exists only in the Ok state; it calls the same muatUlang as
                    // the retry button, and the indicator follows pemuat.segarkan.
                    PullToRefreshBox(
                        isRefreshing = pemuat.segarkan,
                        onRefresh = { pemuat.muatUlang() },
                        modifier = Modifier.fillMaxSize(),
                    ) {
                        LazyColumn(
                            contentPadding = PaddingValues(16.dp),
                            verticalArrangement = Arrangement.spacedBy(10.dp),
                            modifier = Modifier.fillMaxSize(),
                        ) {
                            // With no payments, a single placeholder item is shown; the items call
                            // below then adds nothing, so the placeholder is the whole list.
                            if (d.items.isEmpty()) item {
                                KeadaanKosong(Icons.Filled.Payments, "Tidak ada pembayaran.", "Pull ke bawah untuk memuat ulang.")
                            }
                            // Keying by payment id keeps each card's remembered state (open
                            // dialogs, reason text, in-flight flag) attached to the same payment
                            // after a reload reorders the list. Duplicate ids would make
                            // LazyColumn throw. muatUlang is passed as onBerubah so a successful
                            // approve or reject refetches this list.
                            items(d.items, key = { it.id }) { b ->
                                KartuBayar(container, b, { pemuat.muatUlang() }, onPelanggan)
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * One payment card: customer header, payment details, an optional proof link, and either
 * reject/approve buttons (pending) or a status chip. Both actions open a dialog and then go
 * through jalankan.
 */
@Composable
internal fun KartuBayar(
    container: AppContainer,
    b: OwnerBayarDto,
    onBerubah: () -> Unit,
    onPelanggan: (Int) -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // konfirmasi opens the approve dialog, tolak opens the reject dialog, alasan holds the typed
    // reject reason, and proses is true while a request is in flight; plain remember, so all are
    // lost on recreation.
    var konfirmasi by remember { mutableStateOf(false) }
    var tolak by remember { mutableStateOf(false) }
    var alasan by remember { mutableStateOf("") }
    var proses by remember { mutableStateOf(false) }
    // Only the exact status "pending" gets action buttons; every other value falls to the chip
    // branch.
    val pending = b.status == "pending"

    // Shared runner for approve and reject: it sends the request, reports the outcome in a Toast,
    // and calls onBerubah only on success.
    fun jalankan(aksi: suspend () -> ApiResult<PesanOkResponse>) {
        // Blocks a second submit while one is running, e.g. a fast double tap on "Ya, acc" sends
        // one request; the buttons are also disabled via !proses.
        if (proses) return
        proses = true
        // Runs in the composition's scope, which Compose cancels when the card leaves composition.
        scope.launch {
            val r = aksi()
            val ok = r is ApiResult.Success
            // Any result that is not Success is cast to ApiResult.Error and its message shown; on
            // success the server's teks is shown.
            Toast.makeText(context, if (r is ApiResult.Success) r.data.teks else (r as ApiResult.Error).message, Toast.LENGTH_LONG).show()
            // proses is cleared before onBerubah, so a failure leaves the card usable for another
            // try without reloading.
            proses = false
            if (ok) onBerubah()
        }
    }

    KartuBagian {
        // Tapping the header navigates only when pelanggan_id is non-null; with null the tap does
        // nothing.
        Row(
            Modifier.clickable { b.pelanggan_id?.let(onPelanggan) },
            verticalAlignment = Alignment.CenterVertically,
        ) {
            AvatarInisial(b.pelanggan, Indigo600, 40)
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text(b.pelanggan.orEmpty(), fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                // Joins only the non-null parts with " · ": with both kode and periode you get
                // kode, separator, month label; with only kode you get kode alone; with neither
                // you get an empty line.
                Text(
                    listOfNotNull(b.kode, b.periode?.let { labelBulanIndo(it) }).joinToString(" · "),
                    style = MaterialTheme.typography.bodySmall, color = Slate500,
                )
            }
            Text(rupiah(b.jumlah), fontWeight = FontWeight.ExtraBold, style = MaterialTheme.typography.titleMedium)
        }
        Spacer(Modifier.height(10.dp))
        // Bank is appended after " · " only when present; otherwise just the method label is
        // shown.
        BarisInfo("Metode", labelMetode(b.metode) + (b.bank?.let { " · $it" } ?: ""))
        b.atas_nama?.let { BarisInfo("Atas nama", it) }
        b.referensi?.let { BarisInfo("Referensi", it) }
        BarisInfo("Tanggal bayar", tanggalPendek(b.tanggal))
        // Catatan is hidden when blank, while atas_nama, referensi and alasan_tolak appear
        // whenever non-null, even if empty.
        b.catatan?.takeIf { it.isNotBlank() }?.let { BarisInfo("Catatan", it) }
        b.alasan_tolak?.let { BarisInfo("Alasan ditolak", it) }

        // The proof button appears only when bukti is non-null and opens it with bukaLink.
        if (b.bukti != null) {
            Spacer(Modifier.height(6.dp))
            OutlinedButton({ bukaLink(context, b.bukti) }, Modifier.fillMaxWidth()) {
                Icon(Icons.Filled.Visibility, null, Modifier.size(18.dp))
                Spacer(Modifier.width(4.dp))
                Text("Lihat bukti transfer")
            }
        }

        if (pending) {
            Spacer(Modifier.height(8.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // Reject only opens the reason dialog; nothing is sent until the dialog is
                // confirmed. Both buttons are disabled while proses is true.
                OutlinedButton({ tolak = true }, Modifier.weight(1f), enabled = !proses,
                    colors = ButtonDefaults.outlinedButtonColors(contentColor = Red600)) {
                    Icon(Icons.Filled.Close, null, Modifier.size(18.dp)); Spacer(Modifier.width(4.dp)); Text("Tolak")
                }
                Button({ konfirmasi = true }, Modifier.weight(1f), enabled = !proses,
                    colors = ButtonDefaults.buttonColors(containerColor = Emerald600, contentColor = Color.White)) {
                    Icon(Icons.Filled.Check, null, Modifier.size(18.dp)); Spacer(Modifier.width(4.dp)); Text("Acc")
                }
            }
        } else {
            Spacer(Modifier.height(6.dp))
            // Any non-pending status other than "approved", including unknown values, is shown as
            // "Ditolak" in red.
            ChipStatus(
                if (b.status == "approved") "Diterima" else "Ditolak",
                if (b.status == "approved") Emerald600 else Red600,
            )
        }
    }

    // Confirming closes the dialog first, then runs the approve request through jalankan.
    if (konfirmasi) {
        DialogKonfirmasi(
            "Acc pembayaran ${rupiah(b.jumlah)}?",
            "Pastikan uang sudah masuk rekening. Tagihan ${b.pelanggan.orEmpty()} langsung lunas, isolir dibuka otomatis & pelanggan dapat notifikasi WhatsApp.",
            "Ya, acc",
            onBatal = { konfirmasi = false },
            onYa = { konfirmasi = false; jalankan { container.appRepository.ownerAccBayar(b.id) } },
        )
    }
    // The reason field is the dialog's content; the owner confirms the rejection with the "Tolak"
    // button.
    if (tolak) {
        DialogKonfirmasi(
            "Tolak pembayaran?",
            "Tulis alasannya — pelanggan bisa melihatnya.",
            "Tolak",
            bahaya = true,
            onBatal = { tolak = false },
            onYa = {
                if (alasan.trim().length >= 3) {
                    tolak = false
                    jalankan { container.appRepository.ownerTolakBayar(b.id, alasan) }
                }
            },
        ) {
            // Input is cut to 500 characters, so pasting 600 keeps the first 500.
            OutlinedTextField(alasan, { alasan = it.take(500) }, Modifier.fillMaxWidth(), label = { Text("Alasan") })
        }
    }
}

// =================================================================
// Tiket gangguan pelanggan (list → balas → ubah status)
// =================================================================

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OwnerTiketScreen(container: AppContainer, onBuka: (Int) -> Unit, onBack: (() -> Unit)? = null) {
    // Tab key "aktif" or "selesai", saved across recreation; it is passed to ownerTiket as the
    // filter.
    var tab by rememberSaveable { mutableStateOf("aktif") }
    val pemuat = rememberPemuat(tab) { container.appRepository.ownerTiket(tab) }
    Scaffold(topBar = {
        BrandTopBar("Laporan Gangguan", {
            // The back arrow appears only when onBack is given; with the default null the top bar
            // has no navigation icon.
            if (onBack != null) IconButton(onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Kembali") }
        })
    }) { pad ->
        Column(Modifier.padding(pad).fillMaxSize()) {
            TabPil(
                listOf("aktif" to "Belum selesai", "selesai" to "Selesai"),
                tab, Modifier.padding(horizontal = 16.dp, vertical = 6.dp),
            ) { tab = it }
            when (val st = pemuat.status) {
                Muat.Loading -> MemuatPenuh()
                is Muat.Gagal -> GagalPenuh(st.pesan) { pemuat.muatUlang() }
                is Muat.Ok -> {
                    PullToRefreshBox(
                        isRefreshing = pemuat.segarkan,
                        onRefresh = { pemuat.muatUlang() },
                        modifier = Modifier.fillMaxSize(),
                    ) {
                        LazyColumn(
                            contentPadding = PaddingValues(16.dp),
                            verticalArrangement = Arrangement.spacedBy(10.dp),
                            modifier = Modifier.fillMaxSize(),
                        ) {
                            // The empty message depends on the tab: a reassurance for "aktif", a
                            // no-history note otherwise.
                            if (st.data.items.isEmpty()) item {
                                KeadaanKosong(
                                    Icons.Filled.SupportAgent,
                                    if (tab == "aktif") "Tidak ada tiket aktif. Aman." else "Belum ada riwayat tiket.",
                                    "Laporan baru muncul di sini.",
                                )
                            }
                            // Cards are keyed by ticket id; a tap only reports the id through
                            // onBuka, and navigation happens in the caller.
                            items(st.data.items, key = { it.id }) { t ->
                                KartuTiket(t) { onBuka(t.id) }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Compact ticket card: title and status chip, a two-line body preview, and the customer name with
 * the last update time. It is used both in the list and as the header of the detail screen.
 */
@Composable
private fun KartuTiket(t: OwnerTiketDto, onClick: () -> Unit) {
    // statusTiket returns a (label, color) pair for the status, which is destructured here.
    val (label, warna) = statusTiket(t.status)
    // clip comes before clickable so the ripple stays inside the 16dp rounded corners.
    KartuBagian(Modifier.clip(RoundedCornerShape(16.dp)).clickable(onClick = onClick)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                t.judul.orEmpty(),
                Modifier.weight(1f),
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            ChipStatus(label, warna)
        }
        Spacer(Modifier.height(4.dp))
        Text(t.isi.orEmpty(), style = MaterialTheme.typography.bodyMedium, maxLines = 2, overflow = TextOverflow.Ellipsis)
        Spacer(Modifier.height(8.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Filled.Person, null, Modifier.size(15.dp), tint = Slate500)
            Spacer(Modifier.width(4.dp))
            Text(t.pelanggan.orEmpty(), Modifier.weight(1f), style = MaterialTheme.typography.bodySmall, color = Slate500, maxLines = 1)
            // Shows diperbarui (last update), while the detail header below shows dibuat.
            Text(waktuPendek(t.diperbarui), style = MaterialTheme.typography.bodySmall, color = Slate500)
        }
    }
}

/** Ubah status tiket [id] di server; detail [p] dimuat ulang hanya bila berhasil. */
internal fun ubahStatus(
    scope: CoroutineScope,
    container: AppContainer,
    id: Int,
    context: Context,
    p: PemuatData<OwnerTiketDetailResponse>,
    st: String,
) {
    // Runs in the caller's scope; each call starts its own coroutine, so repeated menu picks send
    // repeated requests.
    scope.launch {
        val r = container.appRepository.ownerTiketStatus(id, st)
        val ok = r is ApiResult.Success
        // Same handling as the payment actions: server teks on success, otherwise the result is
        // cast to Error and its message shown, in a short Toast.
        Toast.makeText(context, if (r is ApiResult.Success) r.data.teks else (r as ApiResult.Error).message, Toast.LENGTH_SHORT).show()
        if (ok) p.muatUlang()
    }
}

/**
 * Detail of ticket id: the original report, the reply thread, a reply composer pinned at the
 * bottom, and a top-bar menu for changing status. Replies and status changes each reload the
 * detail on success.
 */
@Composable
fun OwnerTiketDetailScreen(container: AppContainer, id: Int, onBack: () -> Unit, onPelanggan: (Int) -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Loader keyed on id, fetching ownerTiketDetail for this ticket.
    val pemuat = rememberPemuat(id) { container.appRepository.ownerTiketDetail(id) }
    // The draft reply is saveable, so it survives recreation; kirim (send in flight) and menu
    // (dropdown open) are plain remember.
    var pesan by rememberSaveable { mutableStateOf("") }
    var kirim by remember { mutableStateOf(false) }
    var menu by remember { mutableStateOf(false) }

    // Binds this screen's scope, container, id, context and loader so the menu passes only a
    // status key. The inner six-argument call resolves to the top-level ubahStatus because this
    // local version takes one argument.
    fun ubahStatus(st: String) {
        ubahStatus(scope, container, id, context, pemuat, st)
    }

    Scaffold(
        topBar = {
            BrandTopBar(
                "Laporan #$id",
                { IconButton(onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Kembali") } },
                {
                    // The menu lists all four statuses whatever the current one is; picking one
                    // closes the menu and sends its key.
                    IconButton({ menu = true }) { Icon(Icons.Filled.MoreVert, "Ubah status") }
                    DropdownMenu(menu, { menu = false }) {
                        statusTiketList.forEach { (k, l) ->
                            DropdownMenuItem(text = { Text("Tandai $l") }, onClick = { menu = false; ubahStatus(k) })
                        }
                    }
                },
            )
        },
    ) { pad ->
        when (val st = pemuat.status) {
            // Loading and error are wrapped in a padded Box so they sit below the top bar, since
            // they are outside the Column.
            Muat.Loading -> Box(Modifier.padding(pad)) { MemuatPenuh() }
            is Muat.Gagal -> Box(Modifier.padding(pad)) { GagalPenuh(st.pesan) { pemuat.muatUlang() } }
            is Muat.Ok -> {
                val d = st.data
                // A successful response with a null tiket returns from the content lambda, leaving
                // an empty body under the top bar.
                val t = d.tiket ?: return@Scaffold
                // imePadding keeps the composer above the keyboard, and the list's weight(1f)
                // takes the remaining height so the composer stays at the bottom.
                Column(Modifier.padding(pad).fillMaxSize().imePadding()) {
                    LazyColumn(
                        contentPadding = PaddingValues(16.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                        modifier = Modifier.weight(1f),
                    ) {
                        // Pesan awal (laporan pelanggan).
                        item {
                            // In the detail view, tapping the header card opens the customer
                            // profile (when pelanggan_id is set) instead of a ticket.
                            KartuTiket(t) { t.pelanggan_id?.let(onPelanggan) }
                            Spacer(Modifier.height(4.dp))
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text(t.pelanggan.orEmpty(), fontWeight = FontWeight.Bold)
                                Spacer(Modifier.width(6.dp))
                                Text(waktuPendek(t.dibuat), style = MaterialTheme.typography.bodySmall, color = Slate500)
                            }
                            Spacer(Modifier.height(2.dp))
                            Text(t.isi.orEmpty(), style = MaterialTheme.typography.bodyMedium)
                            Divider(Modifier.padding(top = 12.dp))
                        }
                        // A null reply list is treated as empty, which shows the "no replies"
                        // line.
                        val balasan = d.balasan.orEmpty()
                        if (balasan.isEmpty()) item {
                            Text("Belum ada balasan.", color = Slate500, style = MaterialTheme.typography.bodySmall)
                        }
                        // Replies have no key, so items are tracked by position.
                        items(balasan) { b ->
                            Column {
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    // A reply with null nama is shown under the ticket's customer
                                    // name.
                                    Text(b.nama ?: t.pelanggan.orEmpty(), fontWeight = FontWeight.Bold)
                                    Spacer(Modifier.width(6.dp))
                                    Text(waktuPendek(b.dibuat), style = MaterialTheme.typography.bodySmall, color = Slate500)
                                }
                                Spacer(Modifier.height(2.dp))
                                Text(b.isi.orEmpty(), style = MaterialTheme.typography.bodyMedium)
                            }
                        }
                    }
                    // Composer balasan.
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .background(MaterialTheme.colorScheme.surfaceContainerLow)
                            .padding(horizontal = 12.dp, vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The draft is cut to 2000 characters and the field grows up to 4 lines.
                        OutlinedTextField(
                            pesan,
                            { pesan = it.take(2000) },
                            Modifier.weight(1f),
                            placeholder = { Text("Tulis balasan…", maxLines = 1) },
                            maxLines = 4,
                            shape = RoundedCornerShape(20.dp),
                        )
                        // Enabled only with non-blank text and no send in flight; the click
                        // handler checks kirim again before starting.
                        IconButton(
                            enabled = pesan.isNotBlank() && !kirim,
                            onClick = {
                                if (kirim) return@IconButton
                                kirim = true
                                scope.launch {
                                    // Sends pesan as typed, without trimming.
                                    val r = container.appRepository.ownerTiketBalas(id, pesan)
                                    val ok = r is ApiResult.Success
                                    // The draft is cleared only on success, so a failed reply
                                    // stays in the field for another try.
                                    if (ok) pesan = ""
                                    kirim = false
                                    // On success a fixed message is shown rather than the server's
                                    // teks; errors show the server message.
                                    Toast.makeText(context, if (r is ApiResult.Success) "Balasan dikirim (WA terkirim)." else (r as ApiResult.Error).message, Toast.LENGTH_SHORT).show()
                                    // Reloading the detail brings in the new reply.
                                    if (ok) pemuat.muatUlang()
                                }
                            },
                        ) { Icon(Icons.Filled.Send, "Kirim", tint = if (!kirim) Indigo600 else Slate500) }
                    }
                }
            }
        }
    }
}
