package com.welratix.hr.ui.panel

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welratix.hr.data.AppContainer
import com.welratix.hr.ui.common.DialogKonfirmasi
import com.welratix.hr.ui.common.rememberPemuat
import com.welratix.hr.ui.theme.Slate500
import com.welratix.hr.ui.theme.Slate700
import com.welratix.hr.ui.theme.Slate900
import kotlinx.coroutines.launch

/** Buat voucher: pilih produk, mode banyak/member, jumlah, nama member, catatan. */
@Composable
fun RslBuatScreen(container: AppContainer, outlet: Int?, initialProfileId: Int?, onBack: () -> Unit) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val layarState = rememberPemuat(outlet) {
        container.appRepository.rslDashboard(outlet)
    }
    val produk = layarState.dataAtauNull?.produk ?: emptyList()
    // An initial profile id of zero or below counts as no choice, so the first product is used.
    var profileId by rememberSaveable { mutableStateOf(initialProfileId?.takeIf { it > 0 }) }
    var mode by rememberSaveable { mutableStateOf("banyak") }
    var jumlahInput by rememberSaveable { mutableStateOf("10") }
    var namaMember by rememberSaveable { mutableStateOf("") }
    var catatan by rememberSaveable { mutableStateOf("") }
    // Loading, results and the dialog flag use plain remember, so they reset on a configuration
    // change. The form inputs above survive it.
    var loading by remember { mutableStateOf(false) }
    var hasil by remember { mutableStateOf<Pair<String, Boolean>?>(null) }
    var error by remember { mutableStateOf<String?>(null) }
    var detail by remember { mutableStateOf<Pair<String, String>?>(null) }
    var konfirm by remember { mutableStateOf(false) }
    // If no profile is chosen, or the chosen id is not in the list, this falls back to the first
    // product. It is null only when the product list is empty.
    val diBws = profileId?.let { pid -> produk.firstOrNull { it.profile_id == pid } } ?: produk.firstOrNull()
    // Non-numeric or empty input becomes 0, which keeps the Banyak button disabled.
    val jumlahAngka = jumlahInput.toIntOrNull() ?: 0

    fun kirim() {
        scope.launch {
            // Clear the old result and detail first so a stale outcome never shows beside the new
            // request's.
            loading = true; error = null; hasil = null; detail = null
            try {
                // Bukti/detail (list user:pass/nama) ikut respons pembuatan.
                if (mode == "banyak") {
                    // The button is enabled only when diBws is not null, and kirim runs only from
                    // that button's dialog.
                    val r = container.appRepository.rslGenerateBanyak(outlet, diBws!!.profile_id, jumlahAngka, catatan)
                    // A non-null gagal marks a partial result, shown in the failure colour. For
                    // example, with jumlah 10, dibuat 8 and gagal 2 this reads "8/10 dibuat, 2
                    // gagal".
                    hasil = (if (r.gagal != null) "${r.dibuat}/${jumlahAngka} dibuat, ${r.gagal} gagal"
                    else "$jumlahAngka voucher dibuat ✓") to (r.gagal == null)
                    detail = "Berhasil ${r.dibuat}, gagal ${r.gagal ?: 0}" to formatDaftarVoucher(r.daftar ?: emptyList())
                } else {
                    val r = container.appRepository.rslVoucherMember(outlet, diBws!!.profile_id, namaMember.trim(), catatan)
                    hasil = "Voucher member dibuat ✓" to true
                    // Member mode leaves the monospace list empty.
                    detail = (r.username_voucher?.let { u -> "Voucher: $u / ${r.password_voucher.orEmpty()}" } ?: "Voucher member siap dipakai.") to ""
                }
            } catch (t: Throwable) {
                // Prefer the server's ApiError message, then the exception message, then a fixed
                // fallback.
                error = (t as? com.welratix.hr.data.ApiError)?.pesan ?: t.message ?: "Gagal membuat voucher"
            } finally { loading = false }
        }
    }

    Scaffold(topBar = { Atas("Buat Voucher", onBack) }) { padding ->
        if (layarState.errorAtauNull != null) {
            Column(Modifier.padding(padding)) { ErrorInfo(layarState.pesanError, layarState::muatUlang); Kosong("Akun ini belum terhubung ke outlet reseller mana pun.") }
            // While the dashboard has an error, show only the retry and empty notice, not the
            // form.
            return@Scaffold
        }
        LazyColumn(Modifier.padding(padding).fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            if (produk.isEmpty()) {
                item { Kosong(if (layarState.isLoadingAtauFalse) "Memuat produk…" else "Belum ada produk untuk dijual.") }
                return@LazyColumn
            }
            item { PemilihProfil(produk, profileId) { profileId = it } }
            item {
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text("Mode", color = Slate500, fontSize = 12.sp)
                    // Switching mode clears results so details from the other mode are not left on
                    // screen.
                    SlimChipRow(listOf("banyak", "member"), selected = mode, enabled = !loading) { mode = it; hasil = null; error = null; detail = null }
                }
            }
            if (mode == "banyak") {
                item {
                    SlimField(value = jumlahInput, onValueChange = { jumlahInput = it; hasil = null; error = null }, label = "Jumlah voucher", enabled = !loading, keyboard = KeyboardType.Number)
                }
            } else {
                item { SlimField(value = namaMember, onValueChange = { namaMember = it; hasil = null; error = null }, label = "Nama member", enabled = !loading) }
            }
            // Editing the note keeps the current result visible, unlike the fields above.
            item { SlimField(value = catatan, onValueChange = { catatan = it }, label = "Catatan (opsional)", enabled = !loading) }
            error?.let { item { Text(it, color = StatusGagal, fontSize = 12.sp) } }
            hasil?.let { h -> item { Text(h.first, color = if (h.second) StatusAktif else StatusGagal, fontSize = 12.sp) } }
            detail?.let { d ->
                item {
                    Card(colors = CardDefaults.cardColors(containerColor = Surface)) {
                        Column(Modifier.fillMaxWidth().padding(14.dp).verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                            Text("BUKTI / DETAIL VOUCHER", color = Slate500, fontSize = 11.sp)
                            Text(d.first, color = Slate900, fontSize = 13.sp, fontWeight = FontWeight.Medium)
                            Text(d.second, color = Slate700, fontSize = 12.sp, style = androidx.compose.ui.text.TextStyle(fontFamily = FontFamily.Monospace))
                        }
                    }
                }
            }
            item {
                PrimaryButton(
                    if (mode == "banyak") "Buat $jumlahAngka voucher untuk ${diBws?.nama.orEmpty()}" else "Buat voucher untuk member",
                    loading = loading,
                    enabled = diBws != null && if (mode == "banyak") jumlahAngka > 0 else namaMember.isNotBlank()
                ) { konfirm = true }
            }
        }
    }
    if (konfirm) {
        DialogKonfirmasi(
            judul = "Buat voucher?",
            isi = if (mode == "banyak") "$jumlahAngka voucher ${diBws?.nama.orEmpty()} akan dibuat dan masuk tagihan setoran saat terjual."
            else "Voucher member \"${namaMember.trim()}\" (${diBws?.nama.orEmpty()}) akan dibuat.",
            tombol = "Buat",
            onBatal = { konfirm = false },
            onYa = {
                konfirm = false
                kirim()
            }
        )
    }
}

/** Format daftar username:password voucher untuk bukti mode Banyak (hanya yang sukses). */
private fun formatDaftarVoucher(daftar: List<com.welratix.hr.data.models.RslVoucherItem>): String {
    // Only an explicit ok == false is excluded. A null ok counts as success.
    val baris = daftar.filter { it.ok != false }
        .map { v ->
            val u = v.username_voucher ?: v.username ?: v.voucher ?: return@map null
            val p = v.password_voucher ?: v.password ?: ""
            // A blank password gives just the username, for example "abc" instead of "abc:".
            if (p.isBlank()) u else "$u:$p"
        }
        .filterNotNull()
        .joinToString("\n")
    // If no line remains, a fixed notice is shown instead of an empty box.
    return baris.ifBlank { "Voucher sudah dibuat." }
}
