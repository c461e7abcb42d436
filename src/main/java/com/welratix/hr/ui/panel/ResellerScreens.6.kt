package com.welratix.hr.ui.panel

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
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
import com.welratix.hr.data.models.RslProdukDto
import com.welratix.hr.data.models.RslVoucherAksiDto
import com.welratix.hr.ui.common.DialogKonfirmasi
import com.welratix.hr.ui.common.rememberPemuat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Sends the create request (many vouchers or a single account) and reports the result.
private fun kirimBuat(
    scope: CoroutineScope, sibuk: MutableState<Boolean>, pesan: MutableState<Pair<String, Boolean>?>,
    cetak: MutableState<String?>, akunMember: MutableState<Pair<String, String>?>,
    container: AppContainer, outlet: Int?, p: RslProdukDto?, n: Int,
    mode: MutableState<String>, user: MutableState<String>, pass: MutableState<String>,
) {
    // Ignores a second tap while a request is running; sibuk is cleared only after either result
    // has been handled.
    if (sibuk.value) return
    sibuk.value = true
    // Clears the previous message, print output and account so an earlier result never shows next
    // to a new one.
    pesan.value = null
    cetak.value = null
    akunMember.value = null
    scope.launch {
        // "banyak" sends a quantity n; any other mode creates one account from the trimmed
        // username, with the password sent untrimmed.
        val r = if (mode.value == "banyak") {
            container.appRepository.rslAksi("buat", outlet, "profile_id" to p?.profile_id, "quantity" to n)
        } else {
            container.appRepository.rslAksi("buat-satu", outlet, "profile_id" to p?.profile_id,
                "username" to user.value.trim(), "password" to pass.value)
        }
        when (r) {
            is ApiResult.Success -> {
                // Only an explicit ok == false marks failure; a missing ok counts as success.
                pesan.value = (r.data.pesan ?: "Berhasil.") to (r.data.ok != false)
                cetak.value = r.data.printHtml
                // The account pair is set only when the server returns a username; a missing
                // password becomes an empty string.
                r.data.username?.let { akunMember.value = it to (r.data.password ?: "") }
            }
            is ApiResult.Error -> pesan.value = r.message to false
        }
        sibuk.value = false
    }
}

/**
 * Paged voucher list with status filter, username search and delete confirmation for one outlet.
 */
@Composable
fun RslVoucherScreen(container: AppContainer, outlet: Int?, statusAwal: String, onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // A blank initial status falls back to "all".
    var status by rememberSaveable { mutableStateOf(statusAwal.ifBlank { "all" }) }
    var cari by rememberSaveable { mutableStateOf("") }
    var hal by rememberSaveable { mutableIntStateOf(1) }
    // Not saveable: it is only a refresh counter, and losing it just skips no data.
    var jumlah by remember { mutableIntStateOf(0) }
    // jumlah goes in with the query values so that bumping it after a delete gives a fresh load
    // even when status, search and page are unchanged.
    val data = rememberPemuat(outlet, status, cari, hal, jumlah) {
        container.appRepository.rslVoucher(outlet, status, cari, hal)
    }
    var pendingHapus by remember { mutableStateOf<Pair<Int, String>?>(null) }
    var voucherAction by remember { mutableStateOf<Any?>(null) }
    Scaffold(topBar = { Atas("Daftar Voucher", onBack) }) { pad ->
        when (val st = data.state) {
            LoadState.Loading, LoadState.Idle -> Muat(pad)
            is LoadState.Error -> Galat(st.message, pad) { data.muatUlang() }
            is LoadState.ResultErr -> Galat(st.result.message, pad) { data.muatUlang() }
            is LoadState.ResultOk -> {
                val d = st.result.data
                LaporOnce(st.result)
                // A missing page count is treated as a single page, which disables "Lanjut".
                val totalHal = d.jumlahHalaman ?: 1
                Column(Modifier.padding(pad).padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    Filler(5.dp)
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Changing the filter returns to page 1, because the current page may be
                        // past the new filter's last page.
                        listOf("all" to "Semua", "unused" to "Belum pakai", "used" to "Terpakai").forEach { (k, label) ->
                            FilterChip(selected = status == k, onClick = { status = k; hal = 1 }, label = { Text(label) }, colors = FilterChipDefaults.filterChipColors())
                        }
                    }
                    OutlinedTextField(cari, { cari = it }, placeholder = { Text("Cari username…") },
                        trailingIcon = { IconButton({ cari = cari }) { Icon(Icons.Filled.Search, null) } },
                        modifier = Modifier.fillMaxWidth(), singleLine = true)
                    val voucherAksi = d.voucherAksi.filterNotNull()
                    LazyColumn(Modifier.weight(1f), contentPadding = PaddingValues(bottom = 24.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        if (voucherAksi.isEmpty()) item { Text("Belum ada voucher.", style = MaterialTheme.typography.bodySmall, color = SDim) }
                        // The index makes keys unique when username and status repeat, e.g. two
                        // vouchers without a username at rows 0 and 1 give "voucher--0" and
                        // "voucher--1".
                        itemsIndexed(voucherAksi, key = { i, v -> "${v.username ?: "voucher"}-${v.status ?: ""}-$i" }) { _, v ->
                            VoucherAksiCard(v, onAktif = { voucherAction = it },
                                onCetak = { voucherAction = it }, onHapus = { pendingHapus = (v.id ?: 0) to (v.username ?: "") })
                        }
                        item {
                            Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween, Alignment.CenterVertically) {
                                // Enabled only above page 1, so hal never drops below 1.
                                TextButton({ hal-- }, enabled = hal > 1) { Icon(Icons.Filled.ChevronLeft, null); Text("Sebelum") }
                                Text("Hal $hal/$totalHal", fontWeight = FontWeight.Bold)
                                TextButton({ hal++ }, enabled = hal < totalHal) { Text("Lanjut"); Icon(Icons.Filled.ChevronRight, null) }
                            }
                        }
                    }
                }
            }
        }
    }
    // Shown outside the Scaffold body so the dialog appears whatever the load state is.
    pendingHapus?.let { (id, nama) ->
        DialogKonfirmasi("Hapus voucher?", "Voucher $nama akan dihapus permanen.", "Hapus", bahaya = true,
            onBatal = { pendingHapus = null }, onYa = {
                scope.launch { voucherAction = container.appRepository.rslAksi("hapus-voucher", outlet, "id" to id); pendingHapus = null; jumlah++ }
            })
    }
}

/**
 * One voucher row; the activate and delete buttons depend on whether the voucher is already
 * active.
 */
@Composable
private fun VoucherAksiCard(v: RslVoucherAksiDto, onAktif: (RslVoucherAksiDto) -> Unit, onCetak: (RslVoucherAksiDto) -> Unit, onHapus: () -> Unit) {
    // A voucher counts as active if its status is "aktif" or "terpakai" in any case, or if it has
    // logged in at least once; active vouchers cannot be activated again or deleted.
    val aktif = (v.status ?: "").lowercase() in listOf("aktif", "terpakai") || (v.loginCount ?: 0) > 0
    val sisa = v.limitDetail?.current?.sisaQuota
    Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(SCard).padding(12.dp)) {
        Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween, Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(v.username ?: "Voucher", fontWeight = FontWeight.Bold, color = SMain, maxLines = 1, overflow = TextOverflow.Ellipsis)
                v.akunMitraUsername?.let { Text("Akun Member $it", style = MaterialTheme.typography.labelSmall, color = SDim) }
            }
            // Prefers the server's display label, then the raw status, then a placeholder.
            Status(v.statusLabel ?: v.status ?: "Status", if (aktif) SGreen else SDim)
        }
        Spacer(Modifier.height(8.dp))
        Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween) {
            InfoKecil("Paket", v.profile ?: "—")
            // Null remaining quota shows a dash instead of "null Hari".
            InfoKecil("Sisa", if (sisa != null) "$sisa Hari" else "—", SGreen)
        }
        Spacer(Modifier.height(8.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            TombolKirim(if (aktif) "Aktif" else "Aktifkan", { onAktif(v) }, enabled = !aktif, warna = SBlue, modifier = Modifier.weight(1f))
            TombolKirim("Cetak", { onCetak(v) }, warna = SOrange, modifier = Modifier.weight(1f))
            OutlinedButton({ onHapus() }, modifier = Modifier.weight(1f), shape = RoundedCornerShape(10.dp),
                enabled = !aktif, border = BorderStroke(1.dp, SRed.copy(alpha = .35f)), colors = ButtonDefaults.outlinedButtonColors(contentColor = SRed)) {
                Icon(Icons.Filled.Delete, null, Modifier.size(15.dp)); Spacer(Modifier.width(4.dp)); Text("Hapus")
            }
        }
    }
}

@Composable
private fun InfoKecil(label: String, value: String, color: Color = SMain) {
    Column {
        Text(label, style = MaterialTheme.typography.labelSmall, color = SDim)
        Text(value, style = MaterialTheme.typography.labelMedium, color = color, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}
