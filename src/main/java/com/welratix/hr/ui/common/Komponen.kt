/*
 * Shared helpers for the app's screens: currency and date formatting, status-to-label-and-colour
 * mapping, small Compose building blocks, and Android actions for links, WhatsApp and the
 * clipboard. The formatters are plain functions that turn nullable API strings or numbers into
 * display text, falling back to "-" or a zero amount instead of failing. The status mappers return
 * a label and colour pair that callers can pass straight into ChipStatus. KartuBagian, warnaKartu,
 * garisKartu and BentukKartu together define the standard card look. bukaWhatsApp builds a wa.me
 * URL and hands it to bukaLink, which turns a missing handler app into a toast.
 */
package com.welratix.hr.ui.common

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.BorderStroke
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CloudOff
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import com.welratix.hr.ui.theme.Amber600
import com.welratix.hr.ui.theme.Emerald600
import com.welratix.hr.ui.theme.Red600
import com.welratix.hr.ui.theme.Sky600
import com.welratix.hr.ui.theme.Slate500
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Shared formatter with "." as the grouping separator and no decimals, so 1250000 prints as
 * 1.250.000. DecimalFormat is not thread-safe, so this instance should only be used from one
 * thread at a time.
 */
private val rp = DecimalFormat("#,##0", DecimalFormatSymbols(Locale.US).apply { groupingSeparator = '.' })

/** Format angka ke Rupiah: 1250000 -> "Rp 1.250.000". */
fun rupiah(nilai: Long?): String {
    // A null amount prints as "Rp 0". A negative amount keeps its minus sign after the prefix, for
    // example "Rp -5.000".
    val n = nilai ?: 0L
    return "Rp " + rp.format(n)
}

/** Format ringkas untuk ringkasan keuangan: 148000000 -> "Rp 148,0 jt". */
fun rupiahRingkas(nilai: Long?): String {
    val n = nilai ?: 0L
    // The billion branch is checked first so that large values are not caught by the million
    // branch. Negative values and values under one million fall through to the full format.
    return when {
        // Locale("id") uses a comma as the decimal mark and %.1f rounds to one decimal, so
        // 2_400_000 becomes "Rp 2,4 jt".
        n >= 1_000_000_000 -> "Rp " + String.format(Locale("id"), "%.1f M", n / 1_000_000_000.0)
        n >= 1_000_000 -> "Rp " + String.format(Locale("id"), "%.1f jt", n / 1_000_000.0)
        else -> rupiah(n)
    }
}

/** Bentuk kartu konsisten seluruh aplikasi. */
val BentukKartu = RoundedCornerShape(16.dp)

/** Warna container kartu standar: flat, surfaceContainerLow. */
@Composable
fun warnaKartu() = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainerLow)

/**
 * Hairline border that all standard cards share. It is paired with zero elevation in KartuBagian.
 */
@Composable
fun garisKartu() = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant)

/** Label + warna untuk status tagihan supaya konsisten seluruh aplikasi. */
@Composable
fun statusTagihan(status: String?): Pair<String, Color> = when (status) {
    "paid" -> "Lunas" to Emerald600
    "unpaid" -> "Belum dibayar" to Amber600
    "overdue" -> "Lewat jatuh tempo" to Red600
    "partial" -> "Kurang bayar" to Amber600
    "cancelled" -> "Dibatalkan" to Slate500
    else -> (status ?: "-") to Slate500
}

/**
 * Unknown ticket statuses show their raw value in slate, and null shows "-", so new server values
 * still render.
 */
@Composable
fun statusTiket(status: String?): Pair<String, Color> = when (status) {
    "open" -> "Menunggu" to Amber600
    "in_progress" -> "Diproses" to Sky600
    "resolved" -> "Selesai" to Emerald600
    "closed" -> "Ditutup" to Slate500
    else -> (status ?: "-") to Slate500
}

/** Label + warna untuk status modem. */
@Composable
fun statusModem(status: String?): Pair<String, Color> = when (status) {
    "ok" -> "Online" to Emerald600
    "down" -> "Offline" to Red600
    "hang" -> "Modem macet" to Amber600
    else -> "Belum terpantau" to Slate500
}

/** Label ramah untuk metode pembayaran; gateway pembayaran online dijadikan satu label. */
fun labelMetode(metode: String?): String = when (metode?.lowercase()) {
    "transfer" -> "Transfer"
    "cash" -> "Tunai"
    "qris" -> "QRIS"
    "midtrans", "xendit", "flip", "tripay", "duitku", "monetapay" -> "Bayar online"
    // The match runs on the lowercased value, but the fallback capitalises the original text.
    // "gopay" and "Gopay" both become "Gopay", while "GOPAY" stays as it is.
    null, "" -> "-"
    else -> metode!!.replaceFirstChar { it.uppercase() }
}

@Composable
fun ChipStatus(teks: String, warna: Color) {
    // Pill-shaped label: RoundedCornerShape(50) rounds the corners by 50 percent. The background
    // is the text colour at 14% opacity, so each status gets a matching tint.
    Text(
        teks,
        style = MaterialTheme.typography.labelSmall,
        color = warna,
        fontWeight = FontWeight.SemiBold,
        maxLines = 1,
        modifier = Modifier
            .background(warna.copy(alpha = 0.14f), RoundedCornerShape(50))
            .padding(horizontal = 10.dp, vertical = 4.dp)
    )
}

/**
 * Full-screen loading state with a centred spinner.
 */
@Composable
fun MemuatPenuh() {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator()
    }
}

/**
 * Full-screen error state. onCobaLagi is called unchanged when the user taps the retry button.
 */
@Composable
fun GagalPenuh(pesan: String, onCobaLagi: () -> Unit) {
    Column(
        Modifier.fillMaxSize().padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(Icons.Default.CloudOff, null, Modifier.size(48.dp), tint = Slate500)
        Spacer(Modifier.height(12.dp))
        Text(pesan, color = Slate500, textAlign = TextAlign.Center)
        Spacer(Modifier.height(16.dp))
        OutlinedButton(onClick = onCobaLagi) { Text("Coba lagi") }
    }
}

/**
 * Container kartu standar: rounded-16, flat, hairline border, surfaceContainerLow. Isi disusun di dalam.
 * [judul] (opsional) tampil tebal di atas isi.
 */
@Composable
fun KartuBagian(
    modifier: Modifier = Modifier,
    judul: String? = null,
    isi: @Composable () -> Unit
) {
    // The caller's modifier comes first, and fillMaxWidth is always added after it. Elevation is
    // set to zero so the card relies only on its border and container colour.
    Card(
        modifier = modifier.fillMaxWidth(),
        shape = BentukKartu,
        colors = warnaKartu(),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
        border = garisKartu()
    ) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // The title and its 4 dp gap are only added when judul is not null.
            if (judul != null) {
                Text(judul, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(4.dp))
            }
            isi()
        }
    }
}

@Composable
fun BarisInfo(label: String, nilai: String, tebal: Boolean = false) {
    // SpaceBetween pushes the value to the right edge, and the 12 dp spacer keeps a minimum gap
    // when the label and value are both long.
    Row(
        Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        Text(label, color = Slate500, style = MaterialTheme.typography.bodyMedium)
        Spacer(Modifier.size(12.dp))
        Text(
            nilai,
            fontWeight = if (tebal) FontWeight.Bold else FontWeight.Normal,
            textAlign = TextAlign.End,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

/** Buka link eksternal. */
fun bukaLink(context: android.content.Context, url: String) {
    try {
        // NEW_TASK lets this start an activity from a context that is not an Activity. If no app
        // can handle the URL, a toast is shown instead of a crash.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    } catch (e: ActivityNotFoundException) {
        Toast.makeText(context, "Tidak ada aplikasi untuk membuka link ini.", Toast.LENGTH_SHORT).show()
    }
}

/** Buka chat WhatsApp langsung ke admin, opsional dengan pesan awal. */
fun bukaWhatsApp(context: android.content.Context, nomor: String?, pesan: String = "") {
    // Every non-digit is stripped, so "+62 812-34" becomes "6281234". A null number or one with no
    // digits stops here with a toast.
    val bersih = (nomor ?: "").filter { it.isDigit() }
    if (bersih.isBlank()) {
        Toast.makeText(context, "Nomor WhatsApp admin belum diatur.", Toast.LENGTH_SHORT).show()
        return
    }
    // Nomor lokal 08xx -> format wa.me butuh kode negara tanpa tanda +
    val e164 = when {
        // A leading 0 becomes 62: "0812…" becomes "62812…". Numbers already starting with 62 are
        // kept, and any other number gets 62 added in front.
        bersih.startsWith("0") -> "62" + bersih.drop(1)
        bersih.startsWith("62") -> bersih
        else -> "62$bersih"
    }
    // The message is URL-encoded as the text query parameter. A blank message adds no query string
    // at all.
    val url = "https://wa.me/$e164" + if (pesan.isNotBlank()) "?text=" + Uri.encode(pesan) else ""
    bukaLink(context, url)
}

/** Salin teks ke clipboard, lengkap dengan toast konfirmasi. */
fun salin(context: android.content.Context, label: String, teks: String) {
    // If the clipboard service is missing or is not a ClipboardManager, the function returns
    // silently without a toast.
    val cm = context.getSystemService(android.content.Context.CLIPBOARD_SERVICE) as? android.content.ClipboardManager ?: return
    cm.setPrimaryClip(ClipData.newPlainText(label, teks))
    Toast.makeText(context, "$label disalin", Toast.LENGTH_SHORT).show()
}

/** Format tanggal "YYYY-MM-DD" jadi "30 Jun 2026". */
fun tanggalPendek(tanggal: String?): String {
    // Input shorter than ten characters, or null or blank, gives "-". Only the first ten
    // characters are read, so a trailing time part is ignored.
    if (tanggal.isNullOrBlank() || tanggal.length < 10) return "-"
    val p = tanggal.substring(0, 10).split("-")
    // If the date part does not split into exactly three pieces, the original input is returned
    // unchanged.
    if (p.size != 3) return tanggal
    val bulan = arrayOf("Jan", "Feb", "Mar", "Apr", "Mei", "Jun", "Jul", "Agu", "Sep", "Okt", "Nov", "Des")
    // A non-numeric month returns the whole input unchanged. A numeric month outside 1..12 is kept
    // as written in the output.
    val b = p[1].toIntOrNull()?.let { if (it in 1..12) bulan[it - 1] else p[1] } ?: return tanggal
    // The day is parsed as a number to drop a leading zero, so "05" prints as 5. A day that is not
    // numeric is printed as written.
    return "${p[2].toIntOrNull() ?: p[2]} $b ${p[0]}"
}

/**
 * Cari `FragmentActivity` yang membungkus `Context` ini dengan menelusuri rantai `ContextWrapper`.
 */
fun android.content.Context.cariActivity(): FragmentActivity? {
    var c: android.content.Context = this
    // The loop walks inward through each wrapper's baseContext. It returns null once it reaches a
    // context that is not a ContextWrapper without having found a FragmentActivity.
    while (c is android.content.ContextWrapper) {
        if (c is FragmentActivity) return c
        c = c.baseContext
    }
    return null
}

/** Pesan layar kosong yang tetap bisa digulir. */
@Composable
fun KosongBisaTarik(judul: String, subjudul: String? = null) {
    // The column fills the screen and scrolls vertically, so the empty message can still be
    // scrolled even when it is short.
    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(24.dp)
    ) {
        Text(judul, fontWeight = FontWeight.SemiBold)
        if (subjudul != null) {
            Spacer(Modifier.height(4.dp))
            Text(subjudul, color = Slate500, style = MaterialTheme.typography.bodySmall)
        }
    }
}
