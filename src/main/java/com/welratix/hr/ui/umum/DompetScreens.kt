/*
 * Builds the two wallet screens. DompetScreen loads the wallet once, then shows the balance, the
 * top-ups still pending, a top-up form and the history and mutation lists. The form's fee follows
 * from the chosen payment method and the typed amount, and a successful submit opens the new
 * top-up by its ref through onTopup. TopupScreen loads one top-up by ref and also loads the wallet
 * to get the CS WhatsApp number. It keeps a one-second clock, polls every 15 s while the status is
 * "menunggu" and reloads when the screen resumes, then draws its body through TopupScreenContent.
 * The sibuk and galat states are shared with aksiTopup, which clears sibuk when the request ends
 * and either reloads the data or fills the error.
 */
package com.welratix.hr.ui.umum

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.HourglassTop
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner

import com.welratix.hr.data.ApiResult
import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.KontakDto
import com.welratix.hr.ui.common.BentukKartu
import com.welratix.hr.ui.common.BrandTopBar
import com.welratix.hr.ui.common.DialogKonfirmasi
import com.welratix.hr.ui.common.GagalPenuh
import com.welratix.hr.ui.common.JudulBagian
import com.welratix.hr.ui.common.KartuBagian
import com.welratix.hr.ui.common.MemuatPenuh
import com.welratix.hr.ui.common.Muat
import com.welratix.hr.ui.common.rememberPemuat
import com.welratix.hr.ui.common.rupiah
import com.welratix.hr.ui.common.waktuPendek
import com.welratix.hr.ui.theme.Amber600
import com.welratix.hr.ui.theme.BrandOrange
import com.welratix.hr.ui.theme.Emerald600
import com.welratix.hr.ui.theme.GradienBrand
import com.welratix.hr.ui.theme.Indigo600
import com.welratix.hr.ui.theme.Red600
import com.welratix.hr.ui.theme.Slate100
import com.welratix.hr.ui.theme.Slate500

import kotlin.math.abs
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Dompet (saldo) pembeli PPOB: saldo, isi saldo yang belum selesai, form isi saldo
 * (nominal + cara bayar + biaya), riwayat isi saldo dan mutasi. Isi saldo baru dibuka lewat
 * [onTopup] dengan ref-nya.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DompetScreen(container: AppContainer, onBack: () -> Unit, onTopup: (String) -> Unit, onKePpob: () -> Unit) {
    // Loaded once for this screen. Its status picks one of the three branches below, and muatUlang
    // is the reload path for both the retry button and pull-to-refresh.
    val data = rememberPemuat { container.appRepository.dompet() }
    val scope = rememberCoroutineScope()
    // Saveable, so a typed amount survives recreation. It holds digits only, at most 10, because
    // the text field filters input and the chips write n.toString().
    val nominalTeks = rememberSaveable { mutableStateOf("") }
    // Null means the user has not picked a method yet, which lets kodeMetode fall back to the
    // server default and then to the first method.
    val metode = rememberSaveable { mutableStateOf<String?>(null) }
    // Not saveable, so it starts false again after recreation. While true, the submit button is
    // disabled and shows a spinner.
    val sibuk = remember { mutableStateOf(false) }
    // Cleared on any amount edit, chip tap or new submit, so an old error never outlives the input
    // it was about.
    val galat = remember { mutableStateOf<String?>(null) }
    Scaffold(
        topBar = {
            BrandTopBar(
                "Saldo",
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Kembali") } },
            )
        },
    ) { pad ->
        when (val s = data.status) {
            // Loading and failure are padded by the scaffold insets just like the content. Retry
            // on failure goes through muatUlang.
            Muat.Loading -> Box(Modifier.padding(pad)) { MemuatPenuh() }
            is Muat.Gagal -> Box(Modifier.padding(pad)) { GagalPenuh(s.pesan) { data.muatUlang() } }
            is Muat.Ok -> PullToRefreshBox(
                isRefreshing = data.segarkan,
                onRefresh = { data.muatUlang() },
                modifier = Modifier.padding(pad).fillMaxSize(),
            ) {
                // Most wallet fields are nullable, which is why the code below uses orEmpty and
                // elvis fallbacks throughout.
                val d = s.data
                Column(
                    Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(14.dp),
                ) {
                    // ── Saldo ──
                    Column(
                        Modifier
                            .fillMaxWidth()
                            .background(Brush.linearGradient(GradienBrand), RoundedCornerShape(20.dp))
                            .padding(18.dp),
                    ) {
                        Text("Saldo kamu", color = Color.White.copy(alpha = 0.85f), style = MaterialTheme.typography.bodySmall)
                        Text(
                            rupiah(d.saldo),
                            color = Color.White,
                            fontWeight = FontWeight.ExtraBold,
                            style = MaterialTheme.typography.headlineMedium,
                        )
                        // A null flag counts as not frozen. The shopping button below is shown in
                        // either case.
                        if (d.dibekukan == true) {
                            Text(
                                "Saldo sedang dibekukan. Hubungi CS untuk info lebih lanjut.",
                                color = Color.White,
                                style = MaterialTheme.typography.bodySmall,
                            )
                        }
                        Spacer(Modifier.height(10.dp))
                        Button(
                            onClick = onKePpob,
                            shape = RoundedCornerShape(12.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = BrandOrange, contentColor = Color.White),
                        ) { Text("Belanja pakai saldo", fontWeight = FontWeight.Bold) }
                    }

                    // ── Isi saldo yang belum selesai ──
                    d.topup_aktif.orEmpty().forEach { t ->
                        KartuBagian(Modifier.clip(BentukKartu).clickable { onTopup(t.ref ?: "") }) {
                            // The whole card is clickable, not just this row. A top-up without a
                            // ref opens onTopup with an empty string.
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Icon(Icons.Filled.HourglassTop, null, tint = Amber600)
                                Spacer(Modifier.width(12.dp))
                                Column(Modifier.weight(1f)) {
                                    Text("Isi saldo ${rupiah(t.nominal)}", fontWeight = FontWeight.Bold)
                                    Text(
                                        t.status_label ?: "Menunggu pembayaran",
                                        color = Amber600,
                                        style = MaterialTheme.typography.bodySmall,
                                    )
                                }
                                Text("Lanjutkan", color = Indigo600, fontWeight = FontWeight.SemiBold)
                            }
                        }
                    }

                    // ── Form isi saldo ──
                    val nominal = nominalTeks.value.toLongOrNull() ?: 0L
                    // The nominal above is 0 for an empty field. Because input is capped at 10
                    // digits, toLongOrNull cannot overflow: the largest value is 9999999999.
                    val caraBayar = d.cara_bayar.orEmpty()
                    // Cara bayar pilihan pengguna, lalu bawaan server, lalu yang pertama.
                    val kodeMetode = metode.value ?: d.metode ?: caraBayar.firstOrNull()?.kode
                    // The fee is the matching method's biaya for the current amount. If no method
                    // has that code, for example a server default missing from the list, the fee
                    // is 0.
                    val biaya = caraBayar.firstOrNull { it.kode == kodeMetode }?.biaya(nominal) ?: 0L
                    KartuBagian {
                        Text("Isi saldo", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
                        // The limits are shown only as a hint. The submit button checks nothing
                        // beyond nominal > 0.
                        Text(
                            "Min ${rupiah(d.min_topup)} · maks ${rupiah(d.maks_topup)}",
                            color = Slate500,
                            style = MaterialTheme.typography.bodySmall,
                        )
                        Spacer(Modifier.height(10.dp))
                        // Pilihan nominal cepat, tiga per baris.
                        d.pilihan.orEmpty().chunked(3).forEach { baris ->
                            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                // A chip shows as selected when the parsed amount equals its value
                                // exactly, so typing "50000" highlights the 50000 chip too.
                                baris.forEach { n ->
                                    FilterChip(
                                        selected = nominal == n,
                                        onClick = { nominalTeks.value = n.toString(); galat.value = null },
                                        label = { Text(rupiah(n), maxLines = 1, overflow = TextOverflow.Ellipsis) },
                                        modifier = Modifier.weight(1f),
                                    )
                                }
                                // Pads a short last row so its chips keep one-third width. For
                                // example, 5 options give rows of 3 and 2, and the second row gets
                                // 1 spacer.
                                repeat(3 - baris.size) { Spacer(Modifier.weight(1f)) }
                            }
                        }
                        // Non-digits are stripped before the 10-character cap. For example,
                        // pasting "Rp 50.000" leaves "50000".
                        OutlinedTextField(
                            nominalTeks.value,
                            { v -> nominalTeks.value = v.filter { it.isDigit() }.take(10); galat.value = null },
                            Modifier.fillMaxWidth(),
                            label = { Text("Nominal") },
                            prefix = { Text("Rp ") },
                            singleLine = true,
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        )
                        // With no methods from the server, this section is hidden and kodeMetode
                        // can only be the server default or null, so the fee is 0.
                        if (caraBayar.isNotEmpty()) {
                            Spacer(Modifier.height(10.dp))
                            Text("Cara bayar", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelLarge)
                            caraBayar.forEach { c ->
                                Row(
                                    Modifier
                                        .fillMaxWidth()
                                        .clickable { metode.value = c.kode },
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {
                                    // The row and the radio both set the method. Selection reads
                                    // kodeMetode, so the fallback default shows as selected before
                                    // the user picks anything.
                                    RadioButton(selected = kodeMetode == c.kode, onClick = { metode.value = c.kode })
                                    Column(Modifier.weight(1f)) {
                                        // A method without a label shows its code.
                                        Text(c.label ?: c.kode, fontWeight = FontWeight.SemiBold)
                                        c.ket?.let { Text(it, color = Slate500, style = MaterialTheme.typography.bodySmall) }
                                    }
                                    // Each method's own fee for the current amount is listed only
                                    // when it is positive.
                                    val biayaCara = c.biaya(nominal)
                                    if (biayaCara > 0) {
                                        Text("+${rupiah(biayaCara)}", color = Slate500, style = MaterialTheme.typography.labelSmall)
                                    }
                                }
                            }
                        }
                        // The breakdown appears only once an amount has been entered.
                        if (nominal > 0) {
                            Spacer(Modifier.height(8.dp))
                            RincianIsi(nominal, biaya)
                        }
                        galat.value?.let {
                            Spacer(Modifier.height(6.dp))
                            Text(it, color = Red600, style = MaterialTheme.typography.bodySmall)
                        }
                        Spacer(Modifier.height(12.dp))
                        // Setting sibuk first disables the button on the next recomposition, which
                        // blocks a second submit while the request is running. The coroutine
                        // belongs to this composition and is cancelled if the screen leaves.
                        Button(
                            onClick = {
                                sibuk.value = true
                                galat.value = null
                                scope.launch {
                                    // kodeMetode can be null when the server sends neither methods
                                    // nor a default. It is sent as is.
                                    val r = container.appRepository.dompetTopup(nominal, kodeMetode)
                                    // Cleared before the result is examined, so the button comes
                                    // back on both success and error.
                                    sibuk.value = false
                                    // Success without a top-up ref stays on this screen with a
                                    // local message. Otherwise the new ref is opened through
                                    // onTopup.
                                    when (r) {
                                        is ApiResult.Success -> r.data.topup?.ref?.let(onTopup)
                                            ?: run { galat.value = "Isi saldo gak terbaca. Coba muat ulang." }
                                        is ApiResult.Error -> galat.value = r.message
                                    }
                                }
                            },
                            enabled = nominal > 0 && !sibuk.value,
                            modifier = Modifier.fillMaxWidth().height(50.dp),
                            shape = RoundedCornerShape(12.dp),
                        ) {
                            // The spinner replaces the label, so the button keeps its 50 dp
                            // height.
                            if (sibuk.value) {
                                CircularProgressIndicator(Modifier.size(18.dp), color = Color.White, strokeWidth = 2.dp)
                            } else {
                                Text("Lanjut isi saldo", fontWeight = FontWeight.Bold)
                            }
                        }
                    }

                    // ── Riwayat isi saldo ──
                    val riwayatTopup = d.topup.orEmpty()
                    // The history section is left out entirely when it is empty, unlike the
                    // mutation list, which always shows its heading.
                    if (riwayatTopup.isNotEmpty()) {
                        JudulBagian("Riwayat isi saldo")
                        KartuBagian {
                            // Each row opens that top-up. A missing ref is passed as an empty
                            // string.
                            riwayatTopup.forEach { t ->
                                Row(
                                    Modifier
                                        .fillMaxWidth()
                                        .clickable { onTopup(t.ref ?: "") }
                                        .padding(vertical = 8.dp),
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {
                                    Column(Modifier.weight(1f)) {
                                        Text(rupiah(t.nominal), fontWeight = FontWeight.SemiBold)
                                        Text(waktuPendek(t.dibuat), color = Slate500, style = MaterialTheme.typography.bodySmall)
                                    }
                                    // The label falls back to the raw status and then to empty.
                                    // Green is used only when the status is exactly "sukses".
                                    Text(
                                        t.status_label ?: t.status ?: "",
                                        color = if (t.status == "sukses") Emerald600 else Slate500,
                                        style = MaterialTheme.typography.labelMedium,
                                    )
                                }
                            }
                        }
                    }

                    // ── Mutasi saldo ──
                    JudulBagian("Mutasi saldo")
                    val mutasi = d.mutasi.orEmpty()
                    KartuBagian {
                        // The empty message sits inside the card, so the heading and card always
                        // render.
                        if (mutasi.isEmpty()) {
                            Text("Belum ada mutasi.", color = Slate500)
                        }
                        // A missing amount becomes 0. Unless its type is "keluar", it is shown as
                        // incoming with a plus sign.
                        mutasi.forEach { m ->
                            val jumlah = m.jumlah ?: 0L
                            // Uang keluar ditandai jenis "keluar" (jumlahnya positif) atau jumlah negatif.
                            val keluar = m.jenis == "keluar" || jumlah < 0
                            Row(Modifier.fillMaxWidth().padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                                Column(Modifier.weight(1f)) {
                                    Text(m.label ?: m.jenis ?: "", fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                                    // listOfNotNull drops a null description, so the line does not
                                    // start with a stray separator.
                                    Text(
                                        listOfNotNull(m.keterangan, waktuPendek(m.waktu)).joinToString(" · "),
                                        color = Slate500,
                                        style = MaterialTheme.typography.bodySmall,
                                        maxLines = 2,
                                        overflow = TextOverflow.Ellipsis,
                                    )
                                }
                                Spacer(Modifier.width(8.dp))
                                Column(horizontalAlignment = Alignment.End) {
                                    // The sign comes from keluar and the figure from the absolute
                                    // value. Type "keluar" with 25000 and any type with -25000
                                    // both render as a red minus sign followed by rupiah(25000).
                                    Text(
                                        (if (keluar) "−" else "+") + rupiah(abs(jumlah)),
                                        color = if (keluar) Red600 else Emerald600,
                                        fontWeight = FontWeight.Bold,
                                    )
                                    // The balance after the mutation is shown only when the server
                                    // sends it.
                                    m.saldo_akhir?.let {
                                        Text("Saldo ${rupiah(it)}", color = Slate500, style = MaterialTheme.typography.labelSmall)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Status satu isi saldo [ref]: bayar otomatis (halaman pembayaran di browser) atau transfer
 * manual + konfirmasi CS, lapor transfer, batal. Selesai → [onKePpob].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TopupScreen(container: AppContainer, ref: String, onBack: () -> Unit, onKePpob: () -> Unit) {
    // Keyed on ref, so opening a different top-up makes a new loader instead of reusing the old
    // one.
    val data = rememberPemuat(ref) { container.appRepository.dompetTopupDetail(ref) }
    // Dompet dimuat untuk kontak CS.
    val dompet = rememberPemuat { container.appRepository.dompet() }
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val sibuk = remember { mutableStateOf(false) }
    val tanyaBatal = remember { mutableStateOf(false) }
    val galat = remember { mutableStateOf<String?>(null) }
    // The current wall-clock time in milliseconds, refreshed by the ticking effect below and
    // passed to the content to count down the payment deadline.
    val sekarang = remember { mutableLongStateOf(System.currentTimeMillis()) }
    // Null until the detail has loaded. The derived flags below read it as false until then.
    val topup = data.dataAtauNull?.topup
    // True only when the server says a transfer was reported. A null counts as not reported.
    val lapor = topup?.bayar?.sudah_lapor == true

    // Jam untuk hitung mundur batas bayar.
    LaunchedEffect(Unit) {
        // Ticks once per second for as long as the screen stays composed. Leaving composition
        // cancels the loop.
        while (true) {
            sekarang.longValue = System.currentTimeMillis()
            delay(1000)
        }
    }
    // Selama menunggu, status dimuat ulang berkala supaya saldo yang masuk langsung terlihat.
    LaunchedEffect(topup?.status) {
        // Keyed on status, so when a reload moves the status away from "menunggu" the effect
        // restarts and polling stops. While loading, the status is null and nothing polls.
        if (topup?.status == "menunggu") {
            while (true) {
                // The first reload comes 15 s after entering the waiting state, not immediately.
                delay(15_000)
                data.muatUlang()
            }
        }
    }
    // Kembali dari halaman bayar di browser → muat ulang status.
    val owner = LocalLifecycleOwner.current
    // Keyed on owner and data, so the observer is swapped whenever either changes. onDispose
    // removes it so observers never pile up.
    DisposableEffect(owner, data) {
        // Reloads only when the data is already loaded. A resume during the first load or after a
        // failure does not start a second request.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME && data.status is Muat.Ok) data.muatUlang()
        }
        owner.lifecycle.addObserver(observer)
        onDispose { owner.lifecycle.removeObserver(observer) }
    }

    // The bar is given zero window insets, so it does not pad itself for the status bar. The body
    // gets the wallet's WhatsApp number, which is null until the wallet has loaded.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Isi Saldo", fontWeight = FontWeight.Bold) },
                navigationIcon = { TopupScreenBackButton(onBack) },
                windowInsets = WindowInsets(0),
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Indigo600, titleContentColor = Slate100),
            )
        },
    ) { pad ->
        TopupScreenContent(
            data, lapor, onKePpob, context, sibuk, tanyaBatal, KontakDto(wa = dompet.dataAtauNull?.cs?.wa),
            scope, container, ref, sekarang, galat,
        )(pad)
    }
    // The dialog is drawn outside the Scaffold while the flag is set. Confirming closes it first,
    // then runs the cancel action, which does nothing if a request is already running and reloads
    // the top-up when it succeeds.
    if (tanyaBatal.value) {
        DialogKonfirmasi(
            judul = "Batalkan isi saldo?",
            isi = "Kalau sudah transfer, jangan dibatalkan — konfirmasi ke CS dulu.",
            tombol = "Batalkan",
            bahaya = true,
            onBatal = { tanyaBatal.value = false },
            onYa = {
                tanyaBatal.value = false
                aksiTopup(scope, sibuk, galat, container, ref, data, "batal")
            },
        )
    }
}
