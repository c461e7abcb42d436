/*
 * Renders the manual bank-transfer payment card and a few small pieces for the top-up screens.
 * None of them holds state: the caller supplies the payment data, the current time and the flags,
 * and gets taps back through callbacks. KartuTransfer reads the account, the exact amount and the
 * deadline from a PpobBayarDto, and lets the user copy the account number or the amount. It counts
 * down using the caller's sekarang, and swaps the report button for the pesanLapor message once
 * lapor is true. While sibuk is true, the report and cancel buttons are disabled.
 */
package com.welratix.hr.ui.umum

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.HourglassTop
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.welratix.hr.data.models.PpobBayarDto
import com.welratix.hr.ui.common.KartuBagian
import com.welratix.hr.ui.common.bukaWhatsApp
import com.welratix.hr.ui.common.rupiah
import com.welratix.hr.ui.common.salin
import com.welratix.hr.ui.common.waktuPendek
import com.welratix.hr.ui.theme.Amber600
import com.welratix.hr.ui.theme.Emerald600
import com.welratix.hr.ui.theme.Red600
import com.welratix.hr.ui.theme.Slate500

/**
 * Kartu transfer manual (pesanan PPOB dan isi saldo): rekening tujuan, jumlah persis
 * dengan kode unik, sisa waktu bayar, lalu tombol "Saya sudah transfer", WhatsApp admin
 * dan batal. Setelah [lapor], tombol lapor diganti [pesanLapor].
 * [sekarang] = jam saat ini (ms) dari pemanggil, untuk hitung mundur batas bayar.
 */
@Composable
internal fun KartuTransfer(
    bayar: PpobBayarDto,
    sekarang: Long,
    sibuk: Boolean,
    lapor: Boolean,
    keterangan: String,
    pesanLapor: String,
    wa: String?,
    pesanWa: String,
    teksBatal: String,
    onLapor: () -> Unit,
    onBatal: () -> Unit,
) {
    // The context is captured during composition because the click lambdas below run outside
    // composition, where LocalContext cannot be read.
    val context = LocalContext.current
    KartuBagian {
        Text("Transfer ke rekening", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
        // When rekening is null, the bank name, account number, copy button and holder line are
        // all skipped, but the amount, the countdown and the buttons still show.
        bayar.rekening?.let { r ->
            Spacer(Modifier.height(8.dp))
            Text(r.bank ?: "", color = Slate500, style = MaterialTheme.typography.labelMedium)
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    r.nomor ?: "",
                    Modifier.weight(1f),
                    fontFamily = FontFamily.Monospace,
                    fontWeight = FontWeight.ExtraBold,
                    style = MaterialTheme.typography.titleLarge,
                )
                // The copied value keeps only digits, so a number displayed as "123-456 789" is
                // copied as "123456789". A null number copies as an empty string.
                TextButton(onClick = { salin(context, "Nomor rekening", (r.nomor ?: "").filter { it.isDigit() }) }) {
                    Icon(Icons.Filled.ContentCopy, null, Modifier.size(16.dp))
                    Spacer(Modifier.width(4.dp))
                    Text("Salin")
                }
            }
            // The holder line appears only when nama is neither null nor blank.
            if (!r.nama.isNullOrBlank()) Text("a.n. ${r.nama}", style = MaterialTheme.typography.bodySmall)
        }
        HorizontalDivider(
            Modifier.padding(vertical = 10.dp),
            color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f),
        )
        Text("Jumlah transfer (harus persis)", color = Slate500, style = MaterialTheme.typography.labelMedium)
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                rupiah(bayar.jumlah),
                Modifier.weight(1f),
                fontWeight = FontWeight.ExtraBold,
                style = MaterialTheme.typography.headlineSmall,
            )
            // The copied value is built from the raw Long, not from the formatted rupiah text, so
            // 150123 is copied as "150123". A null jumlah is copied as "0".
            TextButton(onClick = { salin(context, "Jumlah", (bayar.jumlah ?: 0L).toString()) }) {
                Icon(Icons.Filled.ContentCopy, null, Modifier.size(16.dp))
                Spacer(Modifier.width(4.dp))
                Text("Salin")
            }
        }
        Text(keterangan, color = Slate500, style = MaterialTheme.typography.bodySmall)
        // Hitung mundur hanya bila batas bisa dibaca.
        Ppob.waktuMs(bayar.batas)?.let { batas ->
            val sisa = (batas - sekarang) / 1000
            Spacer(Modifier.height(6.dp))
            // sisa is in whole seconds after integer division. For example, 3725 s becomes
            // 3725/3600 = 1, 125/60 = 2 and 5, shown as 01:02:05. Hours are not wrapped, so 90000
            // s shows as 25:00:00. A remaining time below 1000 ms gives sisa 0, which takes the
            // red "sudah lewat" branch. The text changes only when the caller recomposes with a
            // new sekarang.
            Text(
                if (sisa > 0) {
                    "Bayar sebelum ${waktuPendek(bayar.batas)} · sisa %02d:%02d:%02d".format(sisa / 3600, sisa % 3600 / 60, sisa % 60)
                } else {
                    "Batas bayar ${waktuPendek(bayar.batas)} sudah lewat"
                },
                color = if (sisa > 0) Amber600 else Red600,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.labelMedium,
            )
        }
        Spacer(Modifier.height(12.dp))
        // Once lapor is true, the report button is gone, so it cannot be sent a second time. The
        // WhatsApp and cancel buttons stay.
        if (lapor) {
            PesanKotak(Icons.Filled.HourglassTop, Amber600, pesanLapor)
        } else {
            Button(
                onClick = onLapor,
                enabled = !sibuk,
                modifier = Modifier.fillMaxWidth().height(50.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Emerald600),
            ) {
                // While sibuk is true, the spinner takes the place of the label, and the fixed 50
                // dp height keeps the button from changing size.
                if (sibuk) {
                    CircularProgressIndicator(Modifier.size(18.dp), color = Color.White, strokeWidth = 2.dp)
                } else {
                    Text("Saya sudah transfer", fontWeight = FontWeight.Bold)
                }
            }
        }
        // Tanpa nomor admin, tombol WhatsApp tidak ditampilkan.
        if (!wa.isNullOrBlank()) {
            Spacer(Modifier.height(8.dp))
            // isNullOrBlank smart-casts wa to a non-null String, so it can be passed to
            // bukaWhatsApp as it is.
            OutlinedButton(
                onClick = { bukaWhatsApp(context, wa, pesanWa) },
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
            ) {
                Icon(Icons.AutoMirrored.Filled.Chat, null, Modifier.size(18.dp), tint = Emerald600)
                Spacer(Modifier.width(6.dp))
                Text("Kirim bukti ke admin")
            }
        }
        // The cancel button is shown in every state, including after lapor. It is disabled only
        // while sibuk is true. teksBatal lets each caller word it for an order or a top-up.
        TextButton(onClick = onBatal, enabled = !sibuk, modifier = Modifier.fillMaxWidth()) {
            Text(teksBatal, color = Red600)
        }
    }
}

/** Rincian isi saldo: nominal, biaya layanan, total yang dibayar. */
@Composable
internal fun RincianIsi(nominal: Long, biaya: Long) {
    BarisRingkasRapat("Nominal isi saldo", rupiah(nominal))
    BarisRingkasRapat("Biaya layanan", rupiah(biaya))
    // The total is computed here rather than taken from the server, for example 100000 + 2500 =
    // 102500.
    BarisRingkasRapat("Total bayar", rupiah(nominal + biaya), bold = true)
}

/** Label tombol batal isi saldo. */
@Composable
internal fun TanyaBatalLabel() {
    Text("Batalkan isi saldo", color = Red600)
}

/** Isi tombol "kirim bukti ke CS" di kartu konfirmasi isi saldo. */
internal val isiTombolKonfirmasiCs: @Composable RowScope.() -> Unit = {
    Icon(Icons.AutoMirrored.Filled.Chat, null, Modifier.size(18.dp), tint = Emerald600)
    Spacer(Modifier.width(6.dp))
    Text("Kirim bukti ke CS WhatsApp", fontWeight = FontWeight.SemiBold)
}
