package com.welratix.hr.ui.umum

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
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
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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
import com.welratix.hr.ui.common.KartuBagian
import com.welratix.hr.ui.common.PemuatData
import com.welratix.hr.ui.common.bukaWhatsApp
import com.welratix.hr.ui.common.rupiah
import com.welratix.hr.ui.common.salin
import com.welratix.hr.ui.theme.amber600
import com.welratix.hr.ui.theme.emerald600
import com.welratix.hr.ui.theme.indigo600
import com.welratix.hr.ui.theme.red600
import com.welratix.hr.ui.theme.sky600
import com.welratix.hr.ui.theme.slate500
import kotlinx.coroutines.CoroutineScope

/**
 * This lays out one PPOB order. All mutable state is owned and passed in by the caller, so this
 * screen keeps nothing of its own. The ref parameter is what the actions use, while p.ref is only
 * displayed and copied.
 */
@Composable
internal fun BoxScope.PpobPesananContent(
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
    Column(
        verticalArrangement = Arrangement.spacedBy(14.dp),
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)
    ) {
        // The title, icon and colour come from the raw status string. An unknown status falls back
        // to status_label, or to an empty title when that is null. "menunggu_bayar" has two faces,
        // depending on whether the transfer has already been reported.
        val (ikon, warna, judul) = when (p.status) {
            "sukses" -> Triple(Icons.Filled.CheckCircle, emerald600, "Berhasil")
            "tagihan" -> Triple(Icons.AutoMirrored.Filled.ReceiptLong, indigo600, "Tagihan ditemukan")
            "pending" -> Triple(Icons.Filled.Sync, sky600, "Pesanan diproses")
            "menunggu_bayar" -> if (lapor) {
                // This is the waiting state after a transfer report, before the order moves on.
                Triple(Icons.Filled.HourglassTop, amber600, "Transfer sedang dicek")
            } else {
                Triple(Icons.Filled.AccountBalance, amber600, "Selesaikan pembayaran")
            }
            "kedaluwarsa" -> Triple(Icons.Filled.Schedule, slate500, "Waktu bayar habis")
            "batal" -> Triple(Icons.Filled.Block, slate500, "Pesanan dibatalkan")
            "refund", "gagal" -> Triple(Icons.Filled.Cancel, red600, "Transaksi gagal")
            else -> Triple(Icons.Filled.Info, slate500, p.status_label ?: "")
        }

        KartuBagian {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.fillMaxWidth()
            ) {
                Icon(imageVector = ikon, contentDescription = null, tint = warna)
                Spacer(modifier = Modifier.width(8.dp))
                // The weight lets the title take the leftover width, which keeps the ref pinned to
                // the right edge.
                Text(text = judul, modifier = Modifier.weight(1.0f), color = warna, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
                // Tapping the ref copies it under the label "Ref".
                Text(
                    text = "${p.ref}",
                    modifier = Modifier.clickable { salin(context, "Ref", "${p.ref}") },
                    fontFamily = FontFamily.Monospace,
                    color = slate500,
                    style = MaterialTheme.typography.labelSmall
                )
            }
            HorizontalDivider()
            Row(modifier = Modifier.fillMaxWidth()) {
                Text(
                    text = "Produk",
                    modifier = Modifier.width(88.dp),
                    color = slate500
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
                    color = slate500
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
                    color = slate500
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
                // Only the part before the first '/' is kept, stripped to digits and split into
                // groups of four. For example, "12345678/X" becomes "1234 5678". A value with no
                // '/' is used whole.
                sn.substringBefore('/').filter { it.isDigit() }.chunked(4).joinToString(" ")
            } else {
                sn
            }
            // Modifier order matters here. The background and border are drawn on the outer
            // bounds, and the padding applies inside them.
            Column(
                verticalArrangement = Arrangement.Top,
                modifier = Modifier.fillMaxWidth().background(emerald600.copy(alpha = 0.1f), RoundedCornerShape(16.dp)).border(1.dp, emerald600.copy(alpha = 0.3f), RoundedCornerShape(16.dp)).padding(16.dp)
            ) {
                Text(
                    text = if (isPln) "TOKEN LISTRIK" else "NOMOR REFERENSI (SN)",
                    color = emerald600,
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
                        colors = ButtonDefaults.buttonColors(containerColor = emerald600),
                        onClick = remember(context, isPln, teks) {
                            {
                                // Spaces are removed before copying, so the clipboard gets one
                                // unbroken run of characters. For PLN that is just the digits,
                                // never the grouped form shown on screen. The remember keys
                                // include teks, so the lambda is rebuilt whenever the displayed
                                // value changes.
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
                // The large token text drops everything from the first '/' onward. The raw sn is
                // therefore shown below it in small print, but only when something was actually
                // cut off.
                if (isPln && '/' in sn) {
                    Text(
                        text = sn,
                        modifier = Modifier.padding(top = 6.dp),
                        color = slate500,
                        style = MaterialTheme.typography.labelSmall
                    )
                }
            }
        }
        // The transfer card appears only when the order carries payment details. A missing
        // kode_unik is written as 0 in the explanation text.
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
                        // Reporting a transfer goes through the same action helper as paying and
                        // cancelling. It shares the same sibuk, PIN request and error state.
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
                        // This only raises the confirmation flag. The cancel action itself runs
                        // wherever tanyaBatal is observed.
                        tanyaBatal.value = true
                    }
                }
            )
        }
        KartuBagian {
            Text(
                text = "Catatan",
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium
            )
            Text(
                text = "${p.ref}",
                fontFamily = FontFamily.Monospace,
                color = slate500,
                style = MaterialTheme.typography.labelSmall
            )
        }
        // This shows the current error message, if any. It sits above the action buttons, so a
        // failed action is visible next to them.
        galat.value?.let { pesan ->
            Text(text = pesan, color = red600)
        }
        if (p.status == "tagihan") {
            val saldo = dompet.dataAtauNull?.saldo
            val harga = p.harga ?: 0L
            // A wallet that has not loaded has a null saldo, which counts as not enough. A null
            // harga counts as 0, so any loaded balance of zero or more is enough. For example,
            // saldo 50000 and harga 52500 is not enough, while 60000 is enough.
            val saldoCukup = saldo != null && saldo >= harga
            KartuBagian {
                Text(
                    text = "Metode pembayaran",
                    fontWeight = FontWeight.Bold
                )
                FilterChip(
                    selected = bayarTagihan.value == "dompet",
                    onClick = {
                        bayarTagihan.value = "dompet"
                    },
                    label = {
                        Text(text = "Saldo RCA")
                    }
                )
                // The balance line is hidden until the wallet data is available.
                if (saldo != null) {
                    Text(
                        text = "Saldo ${rupiah(saldo)}",
                        color = slate500,
                        style = MaterialTheme.typography.labelSmall
                    )
                }
            }
            // The top-up button replaces the pay button only when the balance is known, it is
            // short, and a top-up callback was given. In every other case the pay button is shown,
            // and its enabled rule still blocks payment when the balance is unknown or too low.
            if (saldo != null && !saldoCukup && onIsiSaldo != null) {
                Button(
                    onClick = onIsiSaldo,
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = indigo600),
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
                    colors = ButtonDefaults.buttonColors(containerColor = emerald600),
                    modifier = Modifier.fillMaxWidth().height(50.dp)
                ) {
                    Text(
                        text = if (sibuk.value) "Memproses..." else "Bayar ${rupiah(p.harga)}",
                        fontWeight = FontWeight.Bold
                    )
                }
            }
            TextButton(
                onClick = remember(scope, container, ref, d) {
                    {
                        // This cancel sends the "batal" action straight away. Cancelling a
                        // transfer order instead goes through tanyaBatal and a confirmation step.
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
                    color = red600,
                    fontWeight = FontWeight.Medium
                )
            }
        }
        // "Buy again" appears only for final states. Pending, bill and waiting-for-payment orders
        // never show it.
        if (p.status in setOf("sukses", "gagal", "refund", "batal", "kedaluwarsa")) {
            Button(
                onClick = onBeliLagi,
                shape = RoundedCornerShape(12.dp),
                modifier = Modifier.fillMaxWidth().height(50.dp)
            ) {
                Text(text = "Beli lagi", fontWeight = FontWeight.Bold)
            }
        }
        // The WhatsApp link needs one of these three statuses and a non-blank wa number. With no
        // contact or no number, the button is not shown at all.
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
                    tint = emerald600
                )
                Spacer(modifier = Modifier.width(6.dp))
                Text(
                    text = "Tanya admin via WhatsApp",
                    color = emerald600,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}
