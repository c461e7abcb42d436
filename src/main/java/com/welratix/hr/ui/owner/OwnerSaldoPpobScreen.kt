/*
 * Shows the owner's PPOB deposit held with the supplier, lets them raise a top-up ticket and lets
 * them settle tickets that are still waiting. OwnerSaldoPpobScreen loads the deposit through a
 * pemuat and keeps the form state: the amount as digit text, the bank and the sender name. It also
 * keeps flags for sending, the newest ticket and a pending status change. The content built by
 * saldoIsi only sets kirim or ubahStatus. The screen reacts to kirim with a LaunchedEffect that
 * calls buatDepositTiket, and to ubahStatus with a confirmation dialog that launches
 * updateOwnerDepositStatus. cekSaldo and both of those calls receive the shared muat counter, and
 * every increment of that counter reloads the deposit data.
 */
package com.welratix.hr.ui.owner

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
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
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.welratix.hr.data.ApiResult
import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.DepositTiketDto
import com.welratix.hr.ui.common.BrandTopBar
import com.welratix.hr.ui.common.ChipStatus
import com.welratix.hr.ui.common.DialogKonfirmasi
import com.welratix.hr.ui.common.GagalPenuh
import com.welratix.hr.ui.common.KartuBagian
import com.welratix.hr.ui.common.MemuatPenuh
import com.welratix.hr.ui.common.Muat
import com.welratix.hr.ui.common.rememberPemuat
import com.welratix.hr.ui.common.rupiah
import com.welratix.hr.ui.common.salin
import com.welratix.hr.ui.common.waktuPendek
import com.welratix.hr.ui.theme.Amber600
import com.welratix.hr.ui.theme.Emerald600
import com.welratix.hr.ui.theme.Red600
import com.welratix.hr.ui.theme.Slate500
import kotlinx.coroutines.launch

/** Nominal cepat isi saldo deposit (rupiah). */
internal val NOMINAL_CEPAT: List<Long> = listOf(100_000L, 250_000L, 500_000L, 1_000_000L, 2_000_000L, 5_000_000L)

/** Aksi chip bank: simpan bank yang dipilih. */
internal fun bankSelectAction(bank: MutableState<String?>, pilihan: String): () -> Unit = { bank.value = pilihan }

/** Label chip / item bank. */
@Composable
internal fun bankChipLabel(bank: String) {
    // Shared by the bank dropdown items so that bank names are rendered the same way everywhere.
    Text(bank)
}

/** Aksi chip nominal: simpan nominal yang dipilih. */
internal fun nominalSelectAction(nominal: MutableState<Long?>, pilihan: Long): () -> Unit = { nominal.value = pilihan }

/** Label chip nominal dalam rupiah. */
@Composable
internal fun nominalChipLabel(nominal: Long) {
    // The chip shows the formatted rupiah text, while the selection itself compares raw Long
    // values.
    Text(rupiah(nominal))
}

/** Label + warna status tiket deposit. */
@Composable
private fun statusDeposit(s: String?): Pair<String, Color> = when (s) {
    "menunggu" -> "Menunggu transfer" to Amber600
    "selesai", "sukses" -> "Selesai" to Emerald600
    "gagal" -> "Gagal" to Red600
    "batal" -> "Dibatalkan" to Slate500
    else -> (s ?: "-") to Slate500
}

/** Cek saldo ke supplier; kalau berhasil, data deposit dimuat ulang lewat [muat]. */
internal suspend fun cekSaldo(container: AppContainer, ctx: Context, muat: MutableIntState) {
    // On success, the counter bump triggers the reload effect in OwnerSaldoPpobScreen. On error,
    // the message is shown as a long toast and nothing is reloaded.
    when (val r = container.appRepository.ownerCekSaldo()) {
        is ApiResult.Success -> muat.intValue++
        is ApiResult.Error -> Toast.makeText(ctx, r.message, Toast.LENGTH_LONG).show()
    }
}

/**
 * Saldo deposit PPOB di supplier: cek saldo, buat tiket isi saldo, riwayat tiket.
 * saldoIsi cuma menyalakan kirim / ubahStatus; permintaannya dijalankan di sini.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OwnerSaldoPpobScreen(container: AppContainer, onBack: () -> Unit) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // Loads the deposit data. p.status chooses the loading, failure or content branch, p.muatUlang
    // reloads, and p.segarkan drives the pull-to-refresh spinner.
    val p = rememberPemuat { container.appRepository.ownerDeposit() }
    // Bumped after a new ticket, a status change or a balance check; each bump reloads the data.
    val muat = remember { mutableIntStateOf(0) }
    // The guard skips the initial 0, so the first composition does not reload. After that, each
    // change of the key (0 to 1, 1 to 2 and so on) reloads once.
    LaunchedEffect(muat.intValue) { if (muat.intValue > 0) p.muatUlang() }
    // The three form fields use rememberSaveable and survive configuration changes. galat, kirim,
    // tiketBaru and ubahStatus use plain remember and are reset when the activity is recreated.
    val nominal = rememberSaveable { mutableStateOf("") }
    val bank = rememberSaveable { mutableStateOf("") }
    val nama = rememberSaveable { mutableStateOf("") }
    val galat = remember { mutableStateOf<String?>(null) }
    // Set to true to request a new ticket. Because the effect below is keyed on this value,
    // another request runs only after it has gone back to false and then to true again.
    val kirim = remember { mutableStateOf(false) }
    val tiketBaru = remember { mutableStateOf<DepositTiketDto?>(null) }
    // Pairs a ticket with its target status code. A non-null value opens the confirmation dialog
    // drawn after the Scaffold.
    val ubahStatus = remember { mutableStateOf<Pair<DepositTiketDto, String>?>(null) }
    Scaffold(topBar = {
        BrandTopBar("Saldo PPOB", navigationIcon = {
            IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Kembali") }
        })
    }) { pad ->
        when (val s = p.status) {
            Muat.Loading -> Box(Modifier.padding(pad)) { MemuatPenuh() }
            is Muat.Gagal -> Box(Modifier.padding(pad)) { GagalPenuh(s.pesan) { p.muatUlang() } }
            is Muat.Ok -> {
                val d = s.data
                // A blank amount becomes 0. Because the field keeps at most 9 digits, toLongOrNull
                // cannot overflow a Long; for example "250000" gives 250000.
                val n = nominal.value.toLongOrNull() ?: 0L
                // A null bank list becomes empty. In that case, until the owner picks a bank,
                // bankDipilih is an empty string.
                val pilihanBank = d.bank.orEmpty()
                // Until the owner picks, the first bank and the registered sender name are used.
                val bankDipilih = bank.value.ifBlank { pilihanBank.firstOrNull().orEmpty() }
                val namaIsi = nama.value.ifBlank { d.nama_pengirim.orEmpty() }
                // The request starts when kirim turns true and uses n, bankDipilih and namaIsi as
                // they are in that composition. galat is cleared first so an old error is not
                // shown next to a new attempt. The effect sits inside the Ok branch, so if the
                // status switches to loading or failure it leaves composition and its coroutine is
                // cancelled.
                LaunchedEffect(kirim.value) {
                    if (kirim.value) {
                        galat.value = null
                        buatDepositTiket(container, n, bankDipilih, namaIsi, tiketBaru, muat, galat, kirim)
                    }
                }
                // Pulling down reloads through the same pemuat as the failure retry.
                PullToRefreshBox(
                    isRefreshing = p.segarkan,
                    onRefresh = { p.muatUlang() },
                    modifier = Modifier.padding(pad).fillMaxSize(),
                ) {
                    // Receives both the derived values (n, bankDipilih, namaIsi) and the raw
                    // states they come from, plus the scope, context and counters needed to start
                    // actions.
                    saldoIsi(
                        d, tiketBaru, n, nominal, pilihanBank, bankDipilih, bank, namaIsi, nama,
                        scope, container, ctx, galat, kirim, muat, ubahStatus,
                    )
                }
            }
        }
    }
    // Drawn outside the Scaffold, so it does not depend on the load status. The title, the button
    // text and the danger styling depend only on whether the code is "batal"; any other code reads
    // as completion. Confirming clears ubahStatus first, which closes the dialog, and then runs
    // the update in the screen's coroutine scope.
    ubahStatus.value?.let { (t, st) ->
        DialogKonfirmasi(
            judul = if (st == "batal") "Batalkan tiket?" else "Tandai tiket selesai?",
            isi = "Tiket ${rupiah(t.nominal)} lewat ${t.bank ?: "-"}.",
            tombol = if (st == "batal") "Batalkan" else "Selesai",
            bahaya = st == "batal",
            onBatal = { ubahStatus.value = null },
            onYa = {
                ubahStatus.value = null
                scope.launch { updateOwnerDepositStatus(container, t, st, ctx, muat) }
            },
        )
    }
}

/** Pilihan nominal: chip nominal cepat + isian bebas (hanya angka). */
@Composable
internal fun PilihNominal(nominal: MutableState<String>, n: Long) {
    // A chip counts as selected when the parsed amount equals it, so typing 500000 by hand also
    // highlights that chip. Tapping a chip writes its digits into the text state, which replaces
    // any typed amount.
    LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        items(NOMINAL_CEPAT) { cepat ->
            FilterChip(
                selected = n == cepat,
                onClick = { nominal.value = cepat.toString() },
                label = { nominalChipLabel(cepat) },
            )
        }
    }
    // The supporting text shows n formatted as rupiah, so an empty field shows the formatted 0.
    Spacer(Modifier.height(6.dp))
    // Only digits are kept, at most 9 of them.
    OutlinedTextField(
        value = nominal.value,
        onValueChange = { v -> nominal.value = v.filter { it.isDigit() }.take(9) },
        prefix = { Text("Rp ") },
        supportingText = { Text(rupiah(n)) },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        modifier = Modifier.fillMaxWidth(),
    )
}

/** Dropdown bank tujuan transfer; [dipilih] yang tampil, pilihan baru lewat [onPilih]. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun DropdownBank(pilihan: List<String>, dipilih: String, onPilih: (String) -> Unit) {
    // buka is local and not saved. The box toggles it on taps on the anchor, and both dismissing
    // the menu and choosing an item close it.
    var buka by remember { mutableStateOf(false) }
    ExposedDropdownMenuBox(expanded = buka, onExpandedChange = { buka = it }) {
        // Read-only with a no-op onValueChange, so the field only displays dipilih. The menuAnchor
        // modifier makes taps on it open the menu.
        OutlinedTextField(
            value = dipilih,
            onValueChange = {},
            readOnly = true,
            label = { Text("Transfer lewat") },
            trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = buka) },
            singleLine = true,
            modifier = Modifier.menuAnchor(MenuAnchorType.PrimaryNotEditable).fillMaxWidth(),
        )
        // When pilihan is empty, the menu opens with no items.
        ExposedDropdownMenu(expanded = buka, onDismissRequest = { buka = false }) {
            // Each item reports its bank through onPilih and then closes the menu. Whether dipilih
            // actually changes is up to the caller.
            pilihan.forEach { b ->
                DropdownMenuItem(text = { bankChipLabel(b) }, onClick = { onPilih(b); buka = false })
            }
        }
    }
}

/** Tiket yang baru dibuat: nominal transfer persis, rekening dan berita, semua bisa disalin. */
@Composable
internal fun KartuTiketBaru(t: DepositTiketDto) {
    // The context is needed by salin for each copy button.
    val ctx = LocalContext.current
    Column(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp))
            .background(Emerald600.copy(alpha = 0.10f)).padding(16.dp),
    ) {
        Text("Tiket dibuat. Transfer persis:", style = MaterialTheme.typography.bodySmall)
        // Shows the formatted rupiah amount but copies the raw digits of transfer, or an empty
        // string when transfer is null.
        BarisSalin(ctx, "Nominal", rupiah(t.transfer), t.transfer?.toString().orEmpty())
        // Optional fields are shown only when present. Bank and sender name have no copy button,
        // while the account number and the transfer note copy exactly what is displayed.
        t.bank?.let { Baris("Bank", it) }
        t.no_rekening?.let { BarisSalin(ctx, "No. rekening", it, it) }
        t.nama_pengirim?.let { Baris("Nama pengirim", it) }
        t.berita?.let { BarisSalin(ctx, "Berita transfer", it, it) }
        Text(
            "Beda nominal dari tiket = dana bisa batal otomatis.",
            style = MaterialTheme.typography.bodySmall, color = Slate500,
        )
    }
}

/**
 * One row with a label, a monospace value and a copy button. tampil is what is displayed and teks
 * is what salin receives together with the label, so the two can differ, as they do for the
 * nominal.
 */
@Composable
private fun BarisSalin(ctx: Context, label: String, tampil: String, teks: String) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(label, color = Slate500, style = MaterialTheme.typography.bodySmall)
            Text(tampil, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Monospace)
        }
        IconButton(onClick = { salin(ctx, label, teks) }) {
            Icon(Icons.Filled.ContentCopy, "Salin $label", Modifier.size(18.dp))
        }
    }
}

/** Satu tiket di riwayat; yang masih menunggu bisa disalin nominalnya dan diubah statusnya. */
@Composable
internal fun KartuTiket(t: DepositTiketDto, onSalin: () -> Unit, onStatus: (String) -> Unit) {
    // An unknown status shows its raw text in slate, and a null status shows "-".
    val (label, warna) = statusDeposit(t.status)
    KartuBagian {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(rupiah(t.nominal), fontWeight = FontWeight.Bold)
                Text(
                    listOfNotNull(t.bank, waktuPendek(t.dibuat)).joinToString(" · "),
                    style = MaterialTheme.typography.bodySmall, color = Slate500,
                )
            }
            ChipStatus(label, warna)
        }
        // Only a status of exactly "menunggu" gets the transfer amount and the action buttons.
        // Completed, failed or unknown tickets show only the summary row.
        if (t.status == "menunggu") {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    "Transfer ${rupiah(t.transfer)}", Modifier.weight(1f),
                    fontWeight = FontWeight.Bold, fontFamily = FontFamily.Monospace,
                )
                // Copying is left to onSalin; this card only displays the formatted transfer
                // amount.
                IconButton(onClick = onSalin) { Icon(Icons.Filled.ContentCopy, "Salin nominal", Modifier.size(18.dp)) }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The two buttons pass "batal" and "selesai" to onStatus. The confirmation dialog
                // in OwnerSaldoPpobScreen treats "batal" as the dangerous case and any other code
                // as marking the ticket done.
                OutlinedButton(
                    onClick = { onStatus("batal") }, modifier = Modifier.weight(1f),
                    colors = ButtonDefaults.outlinedButtonColors(contentColor = Red600),
                ) { Text("Batalkan") }
                Button(onClick = { onStatus("selesai") }, modifier = Modifier.weight(1f)) { Text("Tandai selesai") }
            }
        }
    }
}
