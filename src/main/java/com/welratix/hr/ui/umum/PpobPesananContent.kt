/*
 * Shows a PPOB order screen and its actions. PpobPesananContent reads the loader status on invoke
 * and picks one of three views: a full-screen loading view, a failure view with retry, or a
 * pull-to-refresh wrapper around PpobPesananDetail. PpobPesananDetail lays out one scrolling
 * column of cards in a fixed order. That order is the status header, the serial or token box, the
 * transfer card, the note card, the error text, the bill payment section and the follow-up
 * buttons, and each part shows only when its data or status calls for it. Every server action goes
 * through ppobPesananAksi with the same sibuk, mintaPinAksi and galat states. Because of this, one
 * busy flag disables the buttons and one error line reports failures for all actions.
 */
package com.welratix.hr.ui.umum

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ReceiptLong
import androidx.compose.material.icons.filled.AccountBalance
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.Chat
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.HourglassTop
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.Sync
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.DompetResponse
import com.welratix.hr.data.models.KontakDto
import com.welratix.hr.data.models.PpobPesananDto
import com.welratix.hr.data.models.PpobPesananResponse
import com.welratix.hr.ui.common.GagalPenuh
import com.welratix.hr.ui.common.KartuBagian
import com.welratix.hr.ui.common.MemuatPenuh
import com.welratix.hr.ui.common.Muat
import com.welratix.hr.ui.common.PemuatData
import com.welratix.hr.ui.common.bukaWhatsApp
import com.welratix.hr.ui.common.rupiah
import com.welratix.hr.ui.common.salin
import com.welratix.hr.ui.theme.Amber600
import com.welratix.hr.ui.theme.Emerald600
import com.welratix.hr.ui.theme.Indigo600
import com.welratix.hr.ui.theme.Red600
import com.welratix.hr.ui.theme.Sky600
import com.welratix.hr.ui.theme.Slate500
import kotlinx.coroutines.CoroutineScope

// Isi layar pesanan PPOB: memuat, gagal (dengan muat ulang), atau detail pesanan yang bisa ditarik untuk disegarkan.
internal class PpobPesananContent(
    private val data: PemuatData<PpobPesananResponse>,
    private val lapor: Boolean,
    private val dompet: PemuatData<DompetResponse>,
    private val onIsiSaldo: () -> Unit,
    private val scope: CoroutineScope,
    private val container: AppContainer,
    private val ref: String,
    private val onBeliLagi: () -> Unit,
    private val kontak: KontakDto?,
    private val context: Context,
    private val sekarang: MutableLongState,
    private val sibuk: MutableState<Boolean>,
    private val mintaPinAksi: MutableState<Boolean>,
    private val galat: MutableState<String?>,
    private val tanyaBatal: MutableState<Boolean>,
    private val bayarTagihan: MutableState<String>,
) {
    /**
     * The opt-in is needed because PullToRefreshBox is an experimental Material3 API.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke(pad: PaddingValues) {
        // status is read once so every branch tests the same value.
        when (val status = data.status) {
            // Padding by pad keeps the loading view clear of the surrounding scaffold bars, the
            // same as the other two branches.
            Muat.Loading -> Box(Modifier.padding(pad)) { MemuatPenuh() }
            // The reload callback goes to GagalPenuh; retrying reloads the order.
            is Muat.Gagal -> Box(Modifier.padding(pad)) { GagalPenuh(status.pesan) { data.muatUlang() } }
            is Muat.Ok -> {
                // A response without pesanan renders nothing.
                val pesanan = status.data.pesanan ?: return
                // This is a case-insensitive match anywhere in kategori, and a null kategori
                // counts as empty, so it is false. For example "Token PLN" and "pln pascabayar"
                // both give true.
                val punyaStrukPln = (pesanan.kategori ?: "").contains("PLN", true)
                // segarkan drives the refresh indicator of PullToRefreshBox, separate from the
                // Loading branch. A pull triggers data.muatUlang(), the same as the Gagal retry.
                PullToRefreshBox(
                    isRefreshing = data.segarkan,
                    onRefresh = { data.muatUlang() },
                    modifier = Modifier.padding(pad).fillMaxSize(),
                ) {
                    // All order state and callbacks go into the content.
                    PpobPesananDetail(
                        pesanan, lapor, dompet, onIsiSaldo, scope, container, ref, data, onBeliLagi, kontak,
                        context, punyaStrukPln, sekarang, sibuk, mintaPinAksi, galat, tanyaBatal, bayarTagihan,
                    )
                }
            }
        }
    }
}

/**
 * Renders every section of one loaded order inside the pull-to-refresh box. The MutableState
 * parameters are shared with the caller and with ppobPesananAksi, so writes made by an action show
 * up here on the next recomposition. When onIsiSaldo is null, the top-up button is never offered.
 * A bill that the balance cannot cover then shows a disabled pay button instead.
 */
@Composable
internal fun BoxScope.PpobPesananDetail(
    p: PpobPesananDto,
    lapor: Boolean,
    dompet: PemuatData<DompetResponse>,
    onIsiSaldo: (() -> Unit)?,
    scope: CoroutineScope,
    container: AppContainer,
    ref: String,
    d: PemuatData<PpobPesananResponse>,
    onBeliLagi: () -> Unit,
    kontak: KontakDto?,
    context: Context,
    isPln: Boolean,
    sekarang: MutableLongState,
    sibuk: MutableState<Boolean>,
    mintaPinAksi: MutableState<Boolean>,
    galat: MutableState<String?>,
    tanyaBatal: MutableState<Boolean>,
    bayarTagihan: MutableState<String>
) {
    // The column scrolls vertically, so long orders fit on screen. Its scroll also gives
    // PullToRefreshBox the nested-scroll events it needs to detect a pull. The padding comes after
    // verticalScroll, so it sits inside the scrolled content.
    Column(
        verticalArrangement = Arrangement.spacedBy(14.dp),
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)
    ) {
        // Maps the server status string to an icon, color and title, destructured from a Triple.
        // An unknown status falls back to the Info icon with status_label as the title, or an
        // empty title when that is null.
        val (ikon, warna, judul) = when (p.status) {
            "sukses" -> Triple(Icons.Filled.CheckCircle, Emerald600, "Berhasil")
            "tagihan" -> Triple(Icons.AutoMirrored.Filled.ReceiptLong, Indigo600, "Tagihan ditemukan")
            "pending" -> Triple(Icons.Filled.Sync, Sky600, "Pesanan diproses")
            "menunggu_bayar" -> if (lapor) {
                // When lapor is true, the waiting payment is shown as under review instead of as a
                // prompt to pay.
                Triple(Icons.Filled.HourglassTop, Amber600, "Transfer sedang dicek")
            } else {
                Triple(Icons.Filled.AccountBalance, Amber600, "Selesaikan pembayaran")
            }
            "kedaluwarsa" -> Triple(Icons.Filled.Schedule, Slate500, "Waktu bayar habis")
            "batal" -> Triple(Icons.Filled.Block, Slate500, "Pesanan dibatalkan")
            "refund", "gagal" -> Triple(Icons.Filled.Cancel, Red600, "Transaksi gagal")
            else -> Triple(Icons.Filled.Info, Slate500, p.status_label ?: "")
        }

        // The header card holds the status line, then the product, number and price rows under a
        // divider.
        KartuBagian {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.fillMaxWidth()
            ) {
                Icon(imageVector = ikon, contentDescription = null, tint = warna)
                Spacer(modifier = Modifier.width(8.dp))
                Text(text = judul, modifier = Modifier.weight(1.0f), color = warna, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
                // Tapping the reference copies it through salin under the label "Ref".
                Text(
                    text = "${p.ref}",
                    modifier = Modifier.clickable { salin(context, "Ref", "${p.ref}") },
                    fontFamily = FontFamily.Monospace,
                    color = Slate500,
                    style = MaterialTheme.typography.labelSmall
                )
            }
            HorizontalDivider()
            // Each label has a fixed 88dp width while the value takes the remaining weight, so
            // values line up across the three rows.
            Row(modifier = Modifier.fillMaxWidth()) {
                Text(
                    text = "Produk",
                    modifier = Modifier.width(88.dp),
                    color = Slate500
                )
                Text(
                    text = "${p.produk}",
                    modifier = Modifier.weight(1.0f),
                    fontWeight = FontWeight.SemiBold
                )
            }
            Row(modifier = Modifier.fillMaxWidth()) {
                Text(
                    text = "Nomor",
                    modifier = Modifier.width(88.dp),
                    color = Slate500
                )
                Text(
                    text = "${p.nomor}",
                    modifier = Modifier.weight(1.0f),
                    fontFamily = FontFamily.Monospace
                )
            }
            Row(modifier = Modifier.fillMaxWidth()) {
                Text(
                    text = "Harga",
                    modifier = Modifier.width(88.dp),
                    color = Slate500
                )
                Text(
                    text = rupiah(p.harga),
                    modifier = Modifier.weight(1.0f),
                    fontWeight = FontWeight.ExtraBold
                )
            }
        }
        p.sn?.let { sn ->
            // PLN tokens are shown as digit groups of four
            val teks = if (isPln) {
                // Only the part before the first '/' is kept, then non-digits are stripped and
                // four-digit groups are joined by spaces. For example
                // "1234-5678-9012-3456-7890/ABC" becomes "1234 5678 9012 3456 7890". With no '/',
                // the whole string is filtered.
                sn.substringBefore('/').filter { it.isDigit() }.chunked(4).joinToString(" ")
            } else {
                sn
            }
            Column(
                verticalArrangement = Arrangement.Top,
                modifier = Modifier.fillMaxWidth().background(Emerald600.copy(alpha = 0.1f), RoundedCornerShape(16.dp)).border(1.dp, Emerald600.copy(alpha = 0.3f), RoundedCornerShape(16.dp)).padding(16.dp)
            ) {
                Text(
                    text = if (isPln) "TOKEN LISTRIK" else "NOMOR REFERENSI (SN)",
                    color = Emerald600,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.labelSmall
                )
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = teks,
                        modifier = Modifier.weight(1.0f),
                        fontWeight = FontWeight.ExtraBold,
                        fontFamily = FontFamily.Monospace,
                        style = if (isPln) MaterialTheme.typography.titleLarge else MaterialTheme.typography.bodyMedium
                    )
                    Button(
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Emerald600),
                        onClick = remember(context, isPln, teks) {
                            {
                                salin(context, if (isPln) "Token" else "SN", teks.replace(" ", ""))
                            }
                        }
                    ) {
                        Icon(
                            imageVector = Icons.Filled.ContentCopy,
                            contentDescription = null
                        )
                        Spacer(modifier = Modifier.width(6.dp))
                        Text(
                            text = "Salin",
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
                // Any extra parts after '/' are dropped from the token line, so for PLN the full
                // raw sn is repeated below in small print.
                if (isPln && '/' in sn) {
                    Text(
                        text = sn,
                        modifier = Modifier.padding(top = 6.dp),
                        color = Slate500,
                        style = MaterialTheme.typography.labelSmall
                    )
                }
            }
        }
        // The transfer card appears only when the order carries a payment block. It receives, in
        // order, the current time, the busy flag, lapor, a hint text, a confirmation text, the
        // WhatsApp number, a prefilled message, the cancel label, the report action and the cancel
        // action.
        p.bayar?.let { b ->
            KartuTransfer(
                b,
                sekarang.longValue,
                sibuk.value,
                lapor,
                "Harga ${rupiah(p.harga)} + kode unik ${b.kode_unik ?: 0}. Angka terakhir harus sama biar transfer kamu langsung dikenali.",
                "Laporan transfer diterima. Admin lagi mencocokkan dana masuk, halaman ini otomatis berubah begitu pesanan diproses.",
                kontak?.wa,
                "Halo admin, saya sudah transfer ${rupiah(b.jumlah)} untuk pesanan ${p.ref} (${p.produk} ke ${p.nomor}). Mohon dicek ya.",
                "Batalkan pesanan",
                remember(scope, container, ref, d) {
                    {
                        // Sends the "lapor" action for the order identified by ref.
                        ppobPesananAksi(
                            scope = scope,
                            sibuk = sibuk,
                            mintaPin = mintaPinAksi,
                            galat = galat,
                            container = container,
                            ref = ref,
                            d = d,
                            aksi = "lapor"
                        )
                    }
                },
                remember {
                    {
                        tanyaBatal.value = true
                    }
                }
            )
        }
        // The note card repeats the order reference in small monospace text.
        KartuBagian {
            Text(
                text = "Catatan",
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium
            )
            Text(
                text = "${p.ref}",
                fontFamily = FontFamily.Monospace,
                color = Slate500,
                style = MaterialTheme.typography.labelSmall
            )
        }
        // galat is shared by all actions, so any failed action's message appears here until the
        // state is cleared.
        galat.value?.let { pesan ->
            Text(text = pesan, color = Red600)
        }
        // The bill payment section is shown only while the order status is "tagihan".
        if (p.status == "tagihan") {
            // saldo is null while the wallet has not loaded or failed, and a null harga counts as
            // 0. An unknown balance makes saldoCukup false. For example, saldo 40000 against harga
            // 50000 gives false, while saldo 60000 gives true.
            val saldo = dompet.dataAtauNull?.saldo
            val harga = p.harga ?: 0L
            val saldoCukup = saldo != null && saldo >= harga
            KartuBagian {
                Text(
                    text = "Metode pembayaran",
                    fontWeight = FontWeight.Bold
                )
                // This is the only method chip. It is selected when bayarTagihan holds "dompet",
                // and clicking it writes that value.
                FilterChip(
                    selected = bayarTagihan.value == "dompet",
                    onClick = {
                        bayarTagihan.value = "dompet"
                    },
                    label = {
                        Text(text = "Saldo RCA")
                    }
                )
                // The balance line is shown only once the wallet data is available.
                if (saldo != null) {
                    Text(
                        text = "Saldo ${rupiah(saldo)}",
                        color = Slate500,
                        style = MaterialTheme.typography.labelSmall
                    )
                }
            }
            // The top-up button replaces the pay button only when all three hold: the balance is
            // known, it is short, and a top-up callback exists. An unknown balance falls through
            // to a disabled pay button.
            if (saldo != null && !saldoCukup && onIsiSaldo != null) {
                Button(
                    onClick = onIsiSaldo,
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Indigo600),
                    modifier = Modifier.fillMaxWidth().height(50.dp)
                ) {
                    Text(
                        text = "Isi saldo",
                        fontWeight = FontWeight.Bold
                    )
                }
            } else {
                Button(
                    onClick = remember(scope, container, ref, d) {
                        {
                            // Pays the bill with the "bayar-tagihan" action. metodeBayar is always
                            // passed as "dompet", whatever bayarTagihan holds.
                            ppobPesananAksi(
                                scope = scope,
                                sibuk = sibuk,
                                mintaPin = mintaPinAksi,
                                galat = galat,
                                container = container,
                                ref = ref,
                                d = d,
                                aksi = "bayar-tagihan",
                                metodeBayar = "dompet"
                            )
                        }
                    },
                    enabled = !sibuk.value && saldoCukup,
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Emerald600),
                    modifier = Modifier.fillMaxWidth().height(50.dp)
                ) {
                    // While busy, the label switches to a progress text, and the disabled state
                    // blocks a second submission.
                    Text(
                        text = if (sibuk.value) "Memproses..." else "Bayar ${rupiah(p.harga)}",
                        fontWeight = FontWeight.Bold
                    )
                }
            }
            // Unlike the transfer card, this button sends the "batal" action directly, without
            // going through tanyaBatal.
            TextButton(
                onClick = remember(scope, container, ref, d) {
                    {
                        ppobPesananAksi(
                            scope = scope,
                            sibuk = sibuk,
                            mintaPin = mintaPinAksi,
                            galat = galat,
                            container = container,
                            ref = ref,
                            d = d,
                            aksi = "batal"
                        )
                    }
                },
                enabled = !sibuk.value,
                modifier = Modifier.fillMaxWidth()
            ) {
                Text(
                    text = "Batalkan",
                    color = Red600,
                    fontWeight = FontWeight.Medium
                )
            }
        }
        // "Beli lagi" is offered only for the five final statuses listed. "tagihan", "pending" and
        // "menunggu_bayar" never show it.
        if (p.status in setOf("sukses", "gagal", "refund", "batal", "kedaluwarsa")) {
            Button(
                onClick = onBeliLagi,
                shape = RoundedCornerShape(12.dp),
                modifier = Modifier.fillMaxWidth().height(50.dp)
            ) {
                Text(text = "Beli lagi", fontWeight = FontWeight.Bold)
            }
        }
        // The WhatsApp help link needs a listed problem status and a non-blank number.
        // isNullOrBlank also covers a null kontak.
        if (p.status in setOf("gagal", "refund", "pending") && !kontak?.wa.isNullOrBlank()) {
            TextButton(
                onClick = remember(context, kontak, p) {
                    {
                        bukaWhatsApp(
                            context,
                            kontak?.wa,
                            "Halo admin, saya mau tanya pesanan ${p.ref} (${p.produk} ke ${p.nomor}), status: ${p.status_label}."
                        )
                    }
                },
                modifier = Modifier.fillMaxWidth()
            ) {
                Icon(
                    imageVector = Icons.Filled.Chat,
                    contentDescription = null,
                    tint = Emerald600
                )
                Spacer(modifier = Modifier.width(6.dp))
                Text(
                    text = "Tanya admin via WhatsApp",
                    color = Emerald600,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}
