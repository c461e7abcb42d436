/*
 * Three Compose screens for fault reports: a list, a form for a new report, and one report's
 * conversation with a reply box. The list and the detail screen each get a loader from
 * rememberPemuat and render its Muat state: Loading shows a full-screen spinner, Gagal shows an
 * error with retry, and Ok shows the content under pull-to-refresh. Retry, pull-to-refresh and a
 * successful reply all go through the same muatUlang call. Navigation is left to the caller: the
 * list passes a ticket id to onBuka, and the form passes the new id to onDibuat or falls back to
 * onBack. In the form and the detail screen, a kirim flag blocks a second send while a request is
 * running.
 */
package com.welratix.hr.ui.pelangganapp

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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.SupportAgent
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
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
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welratix.hr.data.ApiResult
import com.welratix.hr.data.AppContainer
import com.welratix.hr.ui.common.BrandTopBar
import com.welratix.hr.ui.common.GagalPenuh
import com.welratix.hr.ui.common.MemuatPenuh
import com.welratix.hr.ui.common.Muat
import com.welratix.hr.ui.common.rememberPemuat
import com.welratix.hr.ui.common.statusTiket
import com.welratix.hr.ui.common.waktuPendek
import com.welratix.hr.ui.theme.Indigo600
import com.welratix.hr.ui.theme.Red600
import com.welratix.hr.ui.theme.Slate500
import kotlinx.coroutines.launch

// ── Bantuan / lapor gangguan ─────────────────────────────────────────────────

private val pilihanMasalah = listOf("Internet mati", "Internet lambat", "Sering putus", "Modem bermasalah", "Lainnya")

/** Daftar laporan gangguan, dengan tombol untuk lapor baru. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TiketListScreen(container: AppContainer, onBuka: (Int) -> Unit, onBuat: () -> Unit, onBack: (() -> Unit)?) {
    // The loader has no key, so it is created once while this screen stays in composition, and
    // only muatUlang fetches again.
    val muat = rememberPemuat { container.appRepository.tiket() }
    Scaffold(
        topBar = { BrandTopBar("Bantuan & Gangguan", { onBack?.let { kembali -> IconButton(onClick = kembali) { Icon(Icons.Filled.ArrowBack, "Kembali") } } }) },
        floatingActionButton = {
            ExtendedFloatingActionButton(
                text = { Text("Lapor gangguan") },
                icon = { Icon(Icons.Filled.Add, null) },
                onClick = onBuat,
            )
        },
    ) { pad ->
        when (val s = muat.status) {
            // Loading and error states get only the scaffold padding, while the Ok branch also
            // fills the screen so the refresh gesture covers it.
            Muat.Loading -> Box(Modifier.padding(pad)) { MemuatPenuh() }
            is Muat.Gagal -> Box(Modifier.padding(pad)) { GagalPenuh(s.pesan) { muat.muatUlang() } }
            is Muat.Ok -> PullToRefreshBox(
                isRefreshing = muat.segarkan,
                onRefresh = { muat.muatUlang() },
                modifier = Modifier.padding(pad).fillMaxSize(),
            ) {
                // The response wraps its list in a nullable data field, and a null list is shown
                // the same way as an empty one.
                if (s.data.data.orEmpty().isEmpty()) {
                    // The empty state scrolls vertically so the pull gesture still reaches
                    // PullToRefreshBox when there are no rows to scroll.
                    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(32.dp), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
                        Icon(Icons.Filled.SupportAgent, null, tint = MaterialTheme.colorScheme.outline, modifier = Modifier.size(48.dp))
                        Spacer(Modifier.height(12.dp))
                        Text("Belum ada laporan gangguan.", color = Slate500)
                    }
                } else {
                    // The 96dp bottom padding lets the last row scroll clear of the extended
                    // floating button.
                    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(top = 8.dp, bottom = 96.dp)) {
                        // Keying rows by ticket id keeps each row's identity across reloads.
                        // LazyColumn rejects duplicate keys, so the ids in one response must be
                        // unique.
                        items(s.data.data.orEmpty(), key = { it.id }) { tiket ->
                            val (label, nada) = statusTiket(tiket.status)
                            // The whole row is clickable and passes only the ticket id on, so the
                            // detail screen fetches its own data.
                            ListItem(
                                leadingContent = {
                                    Box(Modifier.size(40.dp).clip(RoundedCornerShape(12.dp)).background(Indigo600.copy(alpha = 0.12f)), contentAlignment = Alignment.Center) {
                                        Icon(Icons.Filled.SupportAgent, null, tint = Indigo600, modifier = Modifier.size(22.dp))
                                    }
                                },
                                headlineContent = { Text(tiket.judul.orEmpty(), maxLines = 1, overflow = TextOverflow.Ellipsis) },
                                supportingContent = { Text(" $label", color = nada) },
                                trailingContent = { Text(waktuPendek(tiket.diperbarui ?: tiket.dibuat), fontSize = 12.sp, color = Slate500) },
                                modifier = Modifier.clickable { onBuka(tiket.id) },
                            )
                            // A divider follows every row, including the last one.
                            HorizontalDivider(color = MaterialTheme.colorScheme.surfaceVariant)
                        }
                    }
                }
            }
        }
    }
}

/** Form lapor gangguan. Masalah dipilih dari daftar singkat ([pilihanMasalah]) sebagai [judul]. */
@Composable
fun TiketBuatScreen(container: AppContainer, onBack: () -> Unit, onDibuat: (Int) -> Unit) {
    // judul and isi use rememberSaveable, so the chosen chip and the typed text survive
    // recreation. kirim and error use plain remember and start over as false and null.
    var judul by rememberSaveable { mutableStateOf("") }
    var isi by rememberSaveable { mutableStateOf("") }
    var kirim by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    Scaffold(
        topBar = { BrandTopBar("Lapor Gangguan", { IconButton(onClick = onBack) { Icon(Icons.Filled.ArrowBack, "Kembali") } }) },
    ) { pad ->
        Column(
            Modifier.padding(pad).fillMaxSize().verticalScroll(rememberScrollState()).imePadding().padding(16.dp),
            verticalArrangement = Arrangement.Top,
        ) {
            Text("Masalahnya apa?", fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.height(8.dp))
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                // chunked(3) splits the five options into a row of three and a row of two.
                pilihanMasalah.chunked(3).forEach { baris ->
                    Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        baris.forEach { opsi ->
                            FilterChip(selected = judul == opsi, onClick = { judul = opsi }, label = { Text(opsi) })
                        }
                    }
                }
            }
            Spacer(Modifier.height(14.dp))
            OutlinedTextField(
                value = isi,
                onValueChange = { isi = it.take(2000); error = null },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Ceritakan lengkap") },
                placeholder = { Text("Mis. lampu modem merah, internet putus sejak pagi…") },
                minLines = 4,
            )
            // The error line takes space only when an error is set.
            error?.let { Spacer(Modifier.height(8.dp)); Text(it, color = Red600) }
            Spacer(Modifier.height(16.dp))
            // Sending needs a chosen chip and non-blank text, and no request already running.
            val bisaKirim = judul.isNotBlank() && isi.isNotBlank() && !kirim
            // The onClick also checks kirim, because a second tap can land before recomposition
            // disables the button.
            Button(
                onClick = {
                    if (kirim) return@Button
                    kirim = true; error = null
                    scope.launch {
                        // judul and isi are sent as entered, without trimming.
                        when (val r = container.appRepository.tiketBuat(judul, isi)) {
                            // Without the new ticket in the reply there is no detail to open, so
                            // the user goes back to the list, where the report shows up.
                            is ApiResult.Success -> r.data.tiket?.let { dibuat -> onDibuat(dibuat.id) } ?: onBack()
                            is ApiResult.Error -> error = r.message.takeIf(String::isNotBlank) ?: "Laporan belum terkirim. Coba lagi."
                        }
                        // kirim is reset after both outcomes, so after an error the form can be
                        // sent again with its text kept.
                        kirim = false
                    }
                },
                modifier = Modifier.fillMaxWidth().height(48.dp),
                enabled = bisaKirim,
            ) { Text(if (kirim) "Mengirim…" else "Kirim laporan") }
        }
    }
}

/** Detail satu laporan: percakapan + kotak balas. Tiket `resolved`/`closed` tidak bisa dibalas. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TiketDetailScreen(container: AppContainer, id: Int, onBack: () -> Unit) {
    // The loader is keyed on id, so opening another ticket in the same composition fetches that
    // ticket's detail.
    val muat = rememberPemuat(id) { container.appRepository.tiketDetail(id) }
    // The reply draft is saveable, while the sending flag and the error are not.
    var pesan by rememberSaveable { mutableStateOf("") }
    var kirim by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    Scaffold(
        topBar = { BrandTopBar("Detail Laporan", { IconButton(onClick = onBack) { Icon(Icons.Filled.ArrowBack, "Kembali") } }) },
    ) { pad ->
        when (val s = muat.status) {
            Muat.Loading -> Box(Modifier.padding(pad)) { MemuatPenuh() }
            is Muat.Gagal -> Box(Modifier.padding(pad)) { GagalPenuh(s.pesan) { muat.muatUlang() } }
            is Muat.Ok -> Column(Modifier.padding(pad).fillMaxSize().imePadding()) {
                val tiket = s.data.tiket
                // Only the exact statuses resolved and closed block replies. If tiket is null,
                // both comparisons are true (null != "resolved"), so the reply box is still shown.
                val bisaBalas = tiket?.status != "resolved" && tiket?.status != "closed"
                // weight(1f) gives the conversation the height left over, which keeps the reply
                // row or the closed notice pinned below it.
                PullToRefreshBox(
                    isRefreshing = muat.segarkan,
                    onRefresh = { muat.muatUlang() },
                    modifier = Modifier.weight(1f),
                ) {
                    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        // A single header item holds the ticket summary and the section label,
                        // ahead of the replies.
                        item {
                            tiket?.let {
                                // The same status mapping as the list, so both screens show the
                                // same label and colour.
                                val (label, nada) = statusTiket(it.status)
                                Text(it.judul.orEmpty(), fontWeight = FontWeight.SemiBold, fontSize = 16.sp)
                                Text("Status: $label", color = nada, fontSize = 12.sp)
                                // The first description is shown only when it is present and not
                                // blank.
                                it.isi?.takeIf(String::isNotBlank)?.let { isiAwal ->
                                    Spacer(Modifier.height(6.dp))
                                    Text(isiAwal, fontSize = 13.sp)
                                }
                                Spacer(Modifier.height(8.dp))
                            }
                            // The section label appears even when the response has no tiket.
                            Text("Percakapan", color = Slate500, fontSize = 12.sp)
                        }
                        // Replies carry no id, so they are listed by position. A bubble is styled
                        // as an admin reply only when dari_staf is exactly true.
                        items(s.data.balasan.orEmpty()) { msg -> BubbleBalasan(isi = msg.pesan.orEmpty(), waktu = msg.waktu, kirimanAdmin = msg.dari_staf == true) }
                    }
                }
                // For a finished report, a notice replaces the whole reply row, so tiketBalas
                // cannot be reached.
                if (!bisaBalas) {
                    Text("Laporan ini sudah selesai. Buat laporan baru kalau masih ada kendala.", color = Slate500, modifier = Modifier.padding(16.dp))
                } else {
                    // The reply error appears above the input and clears as soon as the draft is
                    // edited.
                    error?.let { Text(it, color = Red600, modifier = Modifier.padding(horizontal = 16.dp)) }
                    // The field takes the row's spare width, leaving the send button its fixed
                    // size.
                    Row(Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                        OutlinedTextField(
                            value = pesan,
                            onValueChange = { pesan = it.take(2000); error = null },
                            modifier = Modifier.weight(1f),
                            placeholder = { Text("Balas…") },
                            maxLines = 4,
                        )
                        // As in the form, onClick checks kirim itself because the button's enabled
                        // flag changes only on recomposition.
                        IconButton(
                            onClick = {
                                if (kirim) return@IconButton
                                kirim = true
                                scope.launch {
                                    // The draft is sent as typed, and on failure it stays in the
                                    // field for another try.
                                    when (val r = container.appRepository.tiketBalas(id, pesan)) {
                                        is ApiResult.Success -> {
                                            // The draft is cleared before reloading, so the field
                                            // empties right away while the fetch runs.
                                            pesan = ""
                                            // The detail is fetched again through the same loader
                                            // used by pull-to-refresh, so the reply list shows
                                            // what the server now returns.
                                            muat.muatUlang()
                                        }
                                        is ApiResult.Error -> error = r.message.takeIf(String::isNotBlank) ?: "Balasan belum terkirim."
                                    }
                                    // The flag is cleared for both outcomes, which re-enables the
                                    // send button once the draft is non-blank.
                                    kirim = false
                                }
                            },
                            enabled = pesan.isNotBlank() && !kirim,
                        ) { Icon(Icons.AutoMirrored.Filled.Send, "Kirim") }
                    }
                }
            }
        }
    }
}
