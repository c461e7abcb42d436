/*
 * Runs the investor withdrawal flow on top of the dashboard data loaded from the repository. Form
 * inputs survive configuration changes through rememberSaveable, while dialog, busy, error, OTP
 * and countdown state live only in remember. Each composition shows one step: the done text first,
 * then the OTP form whenever otpId is set, otherwise the amount form. The confirm dialog passes
 * the values, with the OTP, message, countdown and error holders, to submitTarikDana through
 * jalan, and the history list stays below every step.
 */
package com.welratix.hr.ui.panel

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.BankDto
import com.welratix.hr.data.models.InfoTarikDto
import com.welratix.hr.ui.common.BarisInfo
import com.welratix.hr.ui.common.BrandTopBar
import com.welratix.hr.ui.common.GagalPenuh
import com.welratix.hr.ui.common.JudulBagian
import com.welratix.hr.ui.common.KartuBagian
import com.welratix.hr.ui.common.MemuatPenuh
import com.welratix.hr.ui.common.Muat
import com.welratix.hr.ui.common.TabPil
import com.welratix.hr.ui.common.rememberPemuat
import com.welratix.hr.ui.common.rupiah
import com.welratix.hr.ui.common.rupiahRingkas
import com.welratix.hr.ui.common.waktuPendek
import com.welratix.hr.ui.theme.Red600
import com.welratix.hr.ui.theme.Slate500
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Tarik dana investor: isi nominal + rekening tujuan → konfirmasi → OTP WhatsApp → selesai.
 * OTP yang masih menunggu di server (nunggu_otp) langsung membuka langkah OTP.
 */
@Composable
fun TarikDanaScreen(container: AppContainer, onKembali: () -> Unit) {
    val scope = rememberCoroutineScope()
    val data = rememberPemuat { container.appRepository.investorDashboard() }
    val nominal = rememberSaveable { mutableStateOf("") }
    val bankKode = rememberSaveable { mutableStateOf("") }
    val rekening = rememberSaveable { mutableStateOf("") }
    val atasNama = rememberSaveable { mutableStateOf("") }
    // Kode kantong sumber dana (source_type); kosong = kantong pertama.
    val sumber = rememberSaveable { mutableStateOf("") }
    val galat = remember { mutableStateOf<String?>(null) }
    val pilihBank = remember { mutableStateOf(false) }
    val tanya = remember { mutableStateOf(false) }
    val sibuk = remember { mutableStateOf(false) }
    // A non-null value switches the screen to the OTP step. It is set from a pending server OTP
    // below, and it is also passed to submitTarikDana and OtpFormContent.
    val otpId = remember { mutableStateOf<Int?>(null) }
    val otp = remember { mutableStateOf("") }
    val pesan = remember { mutableStateOf<String?>(null) }
    val hitung = remember { mutableIntStateOf(0) }
    val selesai = remember { mutableStateOf<String?>(null) }

    // Hitung mundur kirim ulang OTP, satu langkah per detik sampai 0.
    LaunchedEffect(hitung.intValue) {
        // Each decrement changes the key, which relaunches the effect, so this works as the loop.
        // Setting hitung from elsewhere cancels the pending delay and counts down from the new
        // value; for example, 30 reaches 0 after about 30 seconds.
        if (hitung.intValue > 0) {
            delay(1000)
            hitung.intValue -= 1
        }
    }

    Scaffold(topBar = { BrandTopBar("Tarik Dana", navigationIcon = { TarikDanaBackButton(onKembali) }) }) { pad ->
        when (val s = data.status) {
            Muat.Loading -> Box(Modifier.padding(pad)) { MemuatPenuh() }
            is Muat.Gagal -> Box(Modifier.padding(pad)) { GagalPenuh(s.pesan) { data.muatUlang() } }
            is Muat.Ok -> {
                // A missing tarik block falls back to InfoTarikDto(), so the fields below are read
                // the same way either way.
                val t = s.data.tarik ?: InfoTarikDto()
                // OTP yang masih menunggu dari server dipakai selama belum ada OTP di layar ini.
                LaunchedEffect(t.nunggu_otp?.id) {
                    // Ids of 0 or less are ignored, and an OTP already set on this screen is never
                    // replaced by the server's pending one.
                    t.nunggu_otp?.id?.takeIf { it > 0 }?.let { if (otpId.value == null) otpId.value = it }
                }
                val kantong = t.kantong.orEmpty()
                // An empty or unknown sumber code selects the first pocket, and that pocket is
                // also the tab shown as selected.
                val kantongPilih = kantong.firstOrNull { it.kode == sumber.value } ?: kantong.firstOrNull()
                // Falls back from the pocket's amount to the dashboard saldo and then to 0; with
                // no pockets and saldo 500000, tersedia is 500000.
                val tersedia = kantongPilih?.tersedia ?: s.data.saldo ?: 0L
                val minimal = t.minimal ?: 0L
                // Stays null until a code from the bank list is chosen, which keeps the submit
                // button disabled.
                val bankPilih = t.bank.orEmpty().firstOrNull { it.kode == bankKode.value }
                // Anything that is not plain digits, such as "15.000" or an empty field, counts as
                // 0.
                val n = nominal.value.toLongOrNull() ?: 0L
                Column(
                    Modifier.padding(pad).fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    val teksSelesai = selesai.value
                    // The done text wins over the OTP step, so a finished withdrawal stays on its
                    // summary even if otpId is still set.
                    when {
                        teksSelesai != null -> KartuBagian { TarikDanaConfirmContent(teksSelesai, onKembali) }
                        otpId.value != null -> KartuBagian {
                            OtpFormContent(t, scope, container, data, otp, otpId, pesan, galat, sibuk, hitung, selesai)
                        }
                        else -> {
                            t.diblok_sampai?.let {
                                Text("Penarikan diblok sampai ${waktuPendek(it)}.", color = Red600, style = MaterialTheme.typography.bodySmall)
                            }
                            // With one pocket or none there is nothing to choose, so no tabs are
                            // shown.
                            if (kantong.size > 1) {
                                TabPil(
                                    kantong.map { it.kode to "${it.label ?: it.kode} · ${rupiahRingkas(it.tersedia)}" },
                                    kantongPilih?.kode ?: "",
                                ) { sumber.value = it }
                            }
                            KartuBagian {
                                TarikDanaFormContent(t, n, tersedia, minimal, bankPilih, bankKode, rekening, atasNama, nominal, galat, pilihBank)
                            }
                            galat.value?.let { Text(it, color = Red600, style = MaterialTheme.typography.bodySmall) }
                            // Enabled only when n is at least minimal, a bank is picked and no
                            // request is running. For example, minimal 50000 with n 20000 keeps it
                            // disabled.
                            Button(
                                onClick = { tanya.value = true },
                                enabled = n >= minimal && bankPilih != null && !sibuk.value,
                                modifier = Modifier.fillMaxWidth().height(50.dp),
                                shape = RoundedCornerShape(12.dp),
                            ) { TarikDanaButtonLabel(n, minimal, sibuk) }
                        }
                    }

                    // The history is drawn after whichever step is showing, so it stays visible
                    // during the OTP step and after completion.
                    val riwayat = t.riwayat.orEmpty()
                    if (riwayat.isNotEmpty()) {
                        JudulBagian("Riwayat penarikan")
                        KartuBagian {
                            riwayat.forEach { r ->
                                BarisInfo("${waktuPendek(r.waktu)} · ${r.bank ?: ""}", rupiah(r.jumlah), tebal = true)
                                Text(
                                    listOfNotNull(r.status_label ?: r.status, r.atas_nama, r.catatan).joinToString(" · "),
                                    style = MaterialTheme.typography.bodySmall, color = Slate500,
                                )
                            }
                        }
                    }
                }

                // The dialog reads n, bankPilih and the form state from this composition, so it
                // shows the same values the confirm button sends.
                if (tanya.value) {
                    AlertDialog(
                        onDismissRequest = { tanya.value = false },
                        title = { Text("Tarik dana?") },
                        text = {
                            Column {
                                BarisInfo("Nominal", rupiah(n), tebal = true)
                                BarisInfo("Bank", bankPilih?.nama ?: "-")
                                BarisInfo("Rekening", rekening.value)
                                // The name is shown trimmed here, but the atasNama state itself is
                                // passed on as it is.
                                BarisInfo("Atas nama", atasNama.value.trim())
                            }
                        },
                        confirmButton = {
                            Button(
                                onClick = {
                                    tanya.value = false
                                    val sumberKode = mutableStateOf(kantongPilih?.kode ?: "")
                                    jalan(scope, sibuk, galat) {
                                        // The bank name and source pocket go in new state holders
                                        // built at tap time. Rekening, atasNama and the OTP,
                                        // message, countdown and error holders are passed as the
                                        // screen's own state.
                                        submitTarikDana(
                                            container, n, mutableStateOf(bankPilih?.nama), rekening, atasNama, sumberKode,
                                            otpId, pesan, otp, hitung, galat,
                                        )
                                    }
                                },
                                enabled = !sibuk.value,
                            ) { TarikDanaSubmitLabel(sibuk) }
                        },
                        dismissButton = { TextButton(onClick = { tanya.value = false }) { Text("Batal") } },
                    )
                }
            }
        }
    }
}

/**
 * Jalankan [aksi] di [scope] dengan penanda [sibuk]; diabaikan bila masih sibuk.
 * Exception yang lolos dari aksi ditampilkan di [galat].
 */
internal fun jalan(
    scope: CoroutineScope,
    sibuk: MutableState<Boolean>,
    galat: MutableState<String?>,
    aksi: suspend () -> Unit,
) {
    // A call made while busy is dropped, not queued, so a double tap sends only one request.
    if (sibuk.value) return
    // Set before launching, so a second call in the same frame is rejected by the check above.
    sibuk.value = true
    scope.launch {
        try {
            aksi()
        } catch (e: CancellationException) {
            // Cancellation is rethrown, so leaving the screen stops the job without showing an
            // error.
            throw e
        } catch (e: Exception) {
            galat.value = e.message ?: "Terjadi kesalahan."
        } finally {
            // Runs on success, error and cancellation alike, so the busy flag is always cleared.
            sibuk.value = false
        }
    }
}

/** Isi menu pilih bank; memilih menyimpan kode bank lalu menutup menu. */
@Composable
internal fun TarikDanaBankMenu(t: InfoTarikDto, bankState: MutableState<String>, pilihBankState: MutableState<Boolean>) {
    // A null list gives an empty menu. Each label falls back to the bank code when nama is null
    // and marks e-wallets.
    t.bank.orEmpty().forEach { b ->
        DropdownMenuItem(
            text = { Text(if (b.ewallet == true) "${b.nama ?: b.kode} (e-wallet)" else b.nama ?: b.kode) },
            onClick = {
                bankState.value = b.kode
                pilihBankState.value = false
            },
        )
    }
}

/** Label chip nominal cepat. */
@Composable
internal fun TarikDanaChipLabel(nominal: Long) {
    Text(rupiahRingkas(nominal))
}

/** Label kolom nomor tujuan: e-wallet memakai nomor HP. */
@Composable
internal fun TarikDanaRekeningLabel(bankPilih: BankDto?) {
    // With no bank chosen, the label uses the account-number wording.
    Text(if (bankPilih?.ewallet == true) "Nomor HP ${bankPilih.nama ?: ""}" else "Nomor Rekening")
}

/** Keterangan di bawah nominal: batas minimal dan saldo yang tersedia. */
@Composable
internal fun TarikDanaSupportingText(n: Long, tersedia: Long, minimal: Long) {
    // Going over the balance replaces the usual hint: n 600000 with tersedia 500000 shows the
    // warning, while n 0 shows the minimum and the balance.
    Text(
        if (n > tersedia) "Melebihi saldo tersedia ${rupiah(tersedia)}"
        else "Minimal ${rupiah(minimal)} · tersedia ${rupiah(tersedia)}",
    )
}
