/*
 * Builds the owner's team screen in Compose, switching between a daily attendance view and a
 * monthly payroll view. Each view keeps its period string ("yyyy-MM-dd" day or "yyyy-MM" month) in
 * saveable state and steps it with the Calendar helpers below. It hands that string to
 * rememberPemuat together with a repository request, and renders the loader's Loading, Gagal or Ok
 * status. Forward navigation past today or the current month is blocked by plain string
 * comparison. Payroll generation and each approval open a confirmation dialog first and then call
 * the repository from a coroutine.
 */
package com.welratix.hr.ui.owner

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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.welratix.hr.data.ApiResult
import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.AbsenTimDto
import com.welratix.hr.data.models.GajiTimDto
import com.welratix.hr.ui.common.AvatarInisial
import com.welratix.hr.ui.common.BrandTopBar
import com.welratix.hr.ui.common.ChipStatus
import com.welratix.hr.ui.common.DialogKonfirmasi
import com.welratix.hr.ui.common.GagalPenuh
import com.welratix.hr.ui.common.KartuBagian
import com.welratix.hr.ui.common.KartuKosong
import com.welratix.hr.ui.common.MemuatPenuh
import com.welratix.hr.ui.common.Muat
import com.welratix.hr.ui.common.TabPil
import com.welratix.hr.ui.common.bukaWhatsApp
import com.welratix.hr.ui.common.rememberPemuat
import com.welratix.hr.ui.common.rupiah
import com.welratix.hr.ui.common.tanggalPendek
import com.welratix.hr.ui.common.labelBulanIndo
import com.welratix.hr.ui.theme.Amber600
import com.welratix.hr.ui.theme.Emerald600
import com.welratix.hr.ui.theme.Indigo600
import com.welratix.hr.ui.theme.Red600
import com.welratix.hr.ui.theme.Sky600
import com.welratix.hr.ui.theme.Slate500
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Dua tab dalam satu halaman: Absensi (status tim per tanggal + pengingat WA absen) dan
 * Gaji (rekap, hitung gaji, Approve). Hitung dan Approve dikonfirmasi lewat dialog.
 */

private val fmtTgl = SimpleDateFormat("yyyy-MM-dd", Locale.US)
/**
 * The device's current local date in the same fixed-width, zero-padded form as fmtTgl, so
 * "2024-03-09" < "2024-03-10" compares correctly as strings in the date navigation below.
 */
internal fun hariIni(): String = fmtTgl.format(Calendar.getInstance().time)
/**
 * Moves a "yyyy-MM-dd" date by d days, letting Calendar carry across month and year ends. For
 * example, "2024-03-01" with -1 becomes "2024-02-29" because 2024 is a leap year. An unparseable
 * input is returned unchanged.
 */
private fun geserHari(t: String, d: Int): String {
    val c = Calendar.getInstance(); c.time = fmtTgl.parse(t) ?: return t; c.add(Calendar.DATE, d)
    return fmtTgl.format(c.time)
}
/**
 * Shares the fixed-width pattern idea of fmtTgl, so month periods also sort correctly as strings.
 */
private val fmtBulan = SimpleDateFormat("yyyy-MM", Locale.US)
/** Periode bulan berjalan, "yyyy-MM"; urutan string sama dengan urutan bulan. */
internal fun bulanSekarang(): String = fmtBulan.format(Calendar.getInstance().time)
internal fun geserBulan(p: String, d: Int): String {
    // Periode yang tak terbaca dikembalikan apa adanya; Januari mundur satu jadi Desember tahun lalu.
    val c = Calendar.getInstance(); c.time = fmtBulan.parse(p) ?: return p; c.add(Calendar.MONTH, d)
    return fmtBulan.format(c.time)
}
/**
 * Indonesian weekday name for a "yyyy-MM-dd" date, or an empty string if the date cannot be
 * parsed.
 */
private fun namaHari(t: String): String {
    val c = Calendar.getInstance(); c.time = fmtTgl.parse(t) ?: return ""
    // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one indexes this
    // Sunday-first array. For example, a Monday gives 2 - 1 = 1, which is "Senin".
    return arrayOf("Minggu","Senin","Selasa","Rabu","Kamis","Jumat","Sabtu")[c.get(Calendar.DAY_OF_WEEK) - 1]
}

/**
 * Screen entry point; onBack is optional, and when it is null the top bar shows no back arrow.
 */
@Composable
fun OwnerTimScreen(container: AppContainer, initialTab: String = "absensi", onBack: (() -> Unit)? = null) {
    // Saved across configuration changes and keyed on initialTab, so a caller passing a different
    // initial tab resets the selection rather than keeping the old one.
    var tab by rememberSaveable(initialTab) { mutableStateOf(initialTab) }
    Scaffold(topBar = {
        BrandTopBar("Tim Welratix", navigationIcon = {
            if (onBack != null) IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null) }
        })
    }) { pad ->
        Column(Modifier.padding(pad).fillMaxSize()) {
            TabPil(listOf("absensi" to "Absensi", "gaji" to "Gaji"), tab, Modifier.padding(horizontal = 16.dp, vertical = 6.dp)) { tab = it }
            // Any tab key other than "absensi" falls through to the payroll view.
            if (tab == "absensi") AbsensiTim(container) else GajiTim(container)
        }
    }
}

/**
 * Shared period header. The previous arrow is always enabled, while the next arrow follows
 * canGoNext, which the caller computes against the current day or month.
 */
@Composable
internal fun NavigasiPeriode(label: String, subLabel: String?, canGoNext: Boolean, onPrev: () -> Unit, onNext: () -> Unit) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        IconButton(onClick = onPrev) { Icon(Icons.AutoMirrored.Filled.KeyboardArrowLeft, contentDescription = null) }
        Column(Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
            Text(label, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
            if (subLabel != null) Text(subLabel, color = Slate500, style = MaterialTheme.typography.bodySmall)
        }
        IconButton(onClick = onNext, enabled = canGoNext) { Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null) }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun AbsensiTim(container: AppContainer) {
    // Starts on today's date and keeps the chosen date across recreation.
    var tgl by rememberSaveable { mutableStateOf(hariIni()) }
    // tgl is passed as the loader key, alongside a request lambda that reads the same tgl.
    val d = rememberPemuat(tgl) { container.appRepository.ownerAbsensiTim(tgl) }
    Column(Modifier.fillMaxSize()) {
        NavigasiPeriode(
            label = tanggalPendek(tgl),
            subLabel = if (tgl == hariIni()) "Hari ini · ${namaHari(tgl)}" else namaHari(tgl),
            canGoNext = tgl < hariIni(),
            onPrev = { tgl = geserHari(tgl, -1) }, onNext = { tgl = geserHari(tgl, 1) },
        )
        when (val s = d.status) {
            Muat.Loading -> MemuatPenuh()
            is Muat.Gagal -> GagalPenuh(s.pesan) { d.muatUlang() }
            is Muat.Ok -> PullToRefreshBox(d.segarkan, { d.muatUlang() }, Modifier.fillMaxSize()) {
                LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(start = 16.dp, top = 4.dp, end = 16.dp, bottom = 24.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    // The summary may be absent; each count then shows as 0, so the card is still
                    // drawn.
                    val r = s.data.ringkas
                    item {
                        // The five counts are presented as parts of the total after the slash.
                        KartuBagian(judul = "Hadir ${r?.hadir ?: 0}  ·  Telat ${r?.telat ?: 0}  ·  Alpa ${r?.alpa ?: 0}  ·  Belum ${r?.belum_absen ?: 0}  /  ${r?.total ?: 0}") {
                            Text("Izin ${r?.izin ?: 0}  ·  Sakit ${r?.sakit ?: 0}", color = Slate500, style = MaterialTheme.typography.bodySmall)
                        }
                    }
                    val list = s.data.data.orEmpty()
                    // The placeholder card appears when the list is empty or null; the items call
                    // below then adds nothing.
                    if (list.isEmpty()) item { KartuKosong("Belum ada data absensi untuk tanggal ini.") }
                    // LazyColumn keys must be unique, so two records with the same id in one
                    // response would fail at layout. The today flag decides whether a row may
                    // offer the WhatsApp reminder.
                    items(list, key = { it.id }) { BarisAbsen(it, hariIni = tgl == hariIni()) }
                }
            }
        }
    }
}

/**
 * Maps an attendance status code to a label and colour. "izin" and "sakit" share the same colour
 * but keep separate labels. An unknown code is shown as-is and null as "-", both in the neutral
 * colour.
 */
@Composable
private fun statusAbsen(s: String?): Pair<String, Color> = when (s) {
    "hadir" -> "Hadir" to Emerald600
    "telat" -> "Telat" to Amber600
    "alpa" -> "Alpa" to Red600
    "izin", "sakit" -> (if (s == "izin") "Izin" else "Sakit") to Sky600
    "belum" -> "Belum absen" to Slate500
    else -> (s ?: "-") to Slate500
}

@Composable
internal fun BarisAbsen(a: AbsenTimDto, hariIni: Boolean) {
    val context = LocalContext.current
    // The colour from the status drives both the avatar and the chip, so they always match.
    val (label, warna) = statusAbsen(a.status)
    KartuBagian {
        Row(verticalAlignment = Alignment.CenterVertically) {
            AvatarInisial(a.nama, warna, 40)
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text(a.nama.orEmpty(), fontWeight = FontWeight.SemiBold)
                // Joins role, clock-in and clock-out with " · ". When there is no clock-in, the
                // scheduled start is shown instead, so the middle part is never dropped. For
                // example, peran "kasir", jam_masuk null, jam_masuk_standar "08:00" and jam_keluar
                // null gives "Kasir · Jadwal 08:00".
                Text(
                    listOfNotNull(a.peran?.replaceFirstChar { it.uppercase() }, a.jam_masuk?.let { "Masuk $it" } ?: ("Jadwal ${a.jam_masuk_standar ?: "-"}"), a.jam_keluar?.let { "Pulang $it" }).joinToString(" · "),
                    color = Slate500, style = MaterialTheme.typography.bodySmall,
                )
            }
            ChipStatus(label, warna)
        }
        // The reminder is offered only for the current day, only to people with status "belum",
        // and only when a phone number is present. Past dates never show it.
        if (hariIni && a.status == "belum" && !a.no_hp.isNullOrBlank()) {
            Text("Ingatkan via WhatsApp", color = Indigo600, style = MaterialTheme.typography.labelLarge,
                modifier = Modifier.padding(top = 8.dp).clip(RoundedCornerShape(8.dp))
                    .clickable { bukaWhatsApp(context, a.no_hp, "Halo ${a.nama}, jangan lupa absen masuk hari ini ya 🙏") }.padding(vertical = 4.dp))
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun GajiTim(container: AppContainer) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Month period in "yyyy-MM"; like the date view, it is compared as a string to stop navigation
    // beyond the current month.
    var periode by rememberSaveable { mutableStateOf(bulanSekarang()) }
    val d = rememberPemuat(periode) { container.appRepository.ownerGaji(periode) }
    // konfirmasi shows the generate dialog, and menghitung disables the generate button while the
    // request runs. Both use plain remember, so they are not kept across recreation, unlike
    // periode.
    var konfirmasi by remember { mutableStateOf(false) }
    var menghitung by remember { mutableStateOf(false) }
    Column(Modifier.fillMaxSize()) {
        NavigasiPeriode(
            label = labelBulanIndo(periode),
            subLabel = "Periode gaji",
            canGoNext = periode < bulanSekarang(),
            onPrev = { periode = geserBulan(periode, -1) }, onNext = { periode = geserBulan(periode, 1) },
        )
        when (val s = d.status) {
            Muat.Loading -> MemuatPenuh()
            is Muat.Gagal -> GagalPenuh(s.pesan) { d.muatUlang() }
            is Muat.Ok -> PullToRefreshBox(d.segarkan, { d.muatUlang() }, Modifier.fillMaxSize()) {
                LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(start = 16.dp, top = 4.dp, end = 16.dp, bottom = 24.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    // Unlike the attendance view, the summary card is skipped entirely when
                    // ringkas is null.
                    s.data.ringkas?.let { r ->
                        item {
                            // The draft, awaiting-approval and approved counts are shown as a
                            // subtitle under the money totals.
                            KartuBagian(judul = "Total ${rupiah(r.total)}  ·  Dibayar ${rupiah(r.dibayar)}") {
                                Text("Draft ${r.draft ?: 0}  ·  Perlu approve ${r.diajukan ?: 0}  ·  Approved ${r.approved ?: 0}", color = Slate500, style = MaterialTheme.typography.bodySmall)
                            }
                        }
                    }
                    item {
                        Button(onClick = { konfirmasi = true }, enabled = !menghitung, modifier = Modifier.fillMaxWidth()) {
                            Text("Hitung gaji")
                        }
                    }
                    val list = s.data.data.orEmpty()
                    // The empty message names the selected month, so an empty past period reads
                    // differently from the current one.
                    if (list.isEmpty()) item {
                        KartuKosong("Belum ada gaji untuk ${labelBulanIndo(periode)}.")
                    }
                    // Keyed by id so each card's expanded and dialog state stays with its record.
                    // The approval callback reloads this month's list.
                    items(list, key = { it.id }) { g ->
                        KartuGaji(container, g, onApproved = { d.muatUlang() })
                    }
                }
            }
        }
    }
    // The dialog sits outside the loader's when block, so it stays open through Loading and Gagal
    // states.
    if (konfirmasi) {
        DialogKonfirmasi(
            judul = "Hitung gaji ${labelBulanIndo(periode)}?",
            isi = "Gaji karyawan dihitung dari absensi & pengaturan gaji. Yang sudah di-approve/dibayar tidak diubah.",
            tombol = "Hitung",
            onBatal = { konfirmasi = false },
            onYa = {
                konfirmasi = false; menghitung = true
                scope.launch {
                    // Generates payroll for the period selected at the moment the coroutine runs.
                    // On success the server's message is shown and the list reloaded; on error
                    // only the message is shown.
                    when (val r = container.appRepository.ownerGajiGenerate(periode)) {
                        is ApiResult.Success -> {
                            Toast.makeText(context, r.data.teks, Toast.LENGTH_LONG).show()
                            d.muatUlang()
                        }
                        is ApiResult.Error -> Toast.makeText(context, r.message, Toast.LENGTH_LONG).show()
                    }
                    // Re-enables the generate button after either outcome.
                    menghitung = false
                }
            },
        )
    }
}

/**
 * Maps a payroll status code to a label and colour, using the same fallback as statusAbsen: the
 * raw code, or "-" for null.
 */
@Composable
private fun statusGaji(s: String?): Pair<String, Color> = when (s) {
    "diajukan" -> "Perlu approve" to Amber600
    "approved" -> "Di-approve" to Sky600
    "dibayar" -> "Dibayar" to Emerald600
    "draft" -> "Draft" to Slate500
    else -> (s ?: "-") to Slate500
}

@Composable
internal fun KartuGaji(container: AppContainer, g: GajiTimDto, onApproved: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // buka toggles the breakdown and konfirmasi shows the approve dialog; both belong to this card
    // only.
    var buka by remember { mutableStateOf(false) }
    var konfirmasi by remember { mutableStateOf(false) }
    val (label, warna) = statusGaji(g.status)
    KartuBagian {
        // The whole header row toggles the breakdown, not just the arrow icon.
        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.clickable { buka = !buka }) {
            AvatarInisial(g.nama, warna, 40)
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text(g.nama.orEmpty(), fontWeight = FontWeight.SemiBold)
                Text(rupiah(g.total), fontWeight = FontWeight.Bold)
            }
            Column(horizontalAlignment = Alignment.End) {
                ChipStatus(label, warna)
                Icon(if (buka) Icons.Filled.ExpandLess else Icons.Filled.ExpandMore, contentDescription = "Rincian", tint = Slate500)
            }
        }
        if (buka) {
            Spacer(Modifier.height(8.dp))
            // A missing breakdown list shows no rows, only the header.
            g.rincian.orEmpty().forEach { r ->
                Row(Modifier.fillMaxWidth().padding(vertical = 3.dp), verticalAlignment = Alignment.Top) {
                    Text(r.label.orEmpty(), style = MaterialTheme.typography.bodyMedium, modifier = Modifier.weight(1f))
                    // Lines of type "potong" are deductions. They get a minus sign (U+2212) and
                    // red text; every other type is shown as a plain amount.
                    val tanda = if (r.tipe == "potong") "\u2212 " else ""
                    Text("$tanda${rupiah(r.nominal)}", style = MaterialTheme.typography.bodyMedium,
                        color = if (r.tipe == "potong") Red600 else MaterialTheme.colorScheme.onSurface)
                }
            }
            // A null paid amount counts as 0, so the divider and "Sudah dibayar" row appear only
            // when something has actually been paid.
            if ((g.dibayar ?: 0L) > 0L) {
                Box(Modifier.fillMaxWidth().padding(vertical = 6.dp).height(1.dp).background(MaterialTheme.colorScheme.outlineVariant))
                Row(verticalAlignment = Alignment.Top) {
                    Text("Sudah dibayar", color = Slate500, modifier = Modifier.weight(1f))
                    Text(rupiah(g.dibayar), color = Emerald600)
                }
            }
        }
        // bisa_approve is nullable; only an explicit true shows the button, and null or false hide
        // it.
        if (g.bisa_approve == true) {
            Spacer(Modifier.height(10.dp))
            Button(onClick = { konfirmasi = true }, modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = Emerald600, contentColor = Color.White)) {
                Icon(Icons.Filled.CheckCircle, contentDescription = null, modifier = Modifier.size(18.dp))
                Spacer(Modifier.width(6.dp)); Text("Approve")
            }
        }
    }
    if (konfirmasi) {
        DialogKonfirmasi(
            judul = "Approve gaji ${g.nama}?",
            isi = "${rupiah(g.total)} untuk ${g.periode?.let { labelBulanIndo(it) }}. Setelah di-approve, rincian terkunci & tinggal dicatat pembayarannya di web HR.",
            tombol = "Approve",
            onBatal = { konfirmasi = false },
            onYa = {
                konfirmasi = false
                scope.launch {
                    // Hands the card's data, the context and onApproved to approveKartuGaji. In
                    // GajiTim, onApproved is wired to reloading the month's list.
                    approveKartuGaji(container, g, context, onApproved)
                }
            },
        )
    }
}
