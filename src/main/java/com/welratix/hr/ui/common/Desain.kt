/*
 * Shared Compose building blocks for screens, plus a few plain helpers that launch intents or
 * format time strings. The composables hold no state of their own: every value they show comes in
 * as a parameter, and every interaction goes out through a callback such as onClick, onPilih or
 * onUbah, so the caller owns the state and must recompose with new values. Several of them tint a
 * caller-supplied colour at low alpha for the background and use it at full strength for the icon
 * or text. The helpers that take a Context return early on null or empty input instead of
 * launching anything.
 */
package com.welratix.hr.ui.common

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welratix.hr.ui.theme.Indigo600
import com.welratix.hr.ui.theme.Red600
import com.welratix.hr.ui.theme.Slate500

/**
 * Komponen desain bersama, aksen biru indigo.
 */

/** Judul bagian di dalam layar, dengan tombol aksi opsional di kanan. */
@Composable
fun JudulBagian(teks: String, aksi: String? = null, onAksi: (() -> Unit)? = null) {
    // The title takes weight 1f, so it fills the leftover width and pushes the action text to the
    // right edge; a long title shrinks while the action keeps its width.
    Row(Modifier.fillMaxWidth().padding(top = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(
            teks, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold,
            modifier = Modifier.weight(1f),
        )
        // Both the label and the callback are required; passing only one of them renders just the
        // title, with no action.
        if (aksi != null && onAksi != null) {
            Text(
                aksi,
                style = MaterialTheme.typography.labelLarge,
                color = Indigo600,
                modifier = Modifier
                    .clip(RoundedCornerShape(8.dp))
                    .clickable(onClick = onAksi)
                    .padding(horizontal = 8.dp, vertical = 4.dp),
            )
        }
    }
}

/**
 * Ubin menu, ikon dengan latar tipis dan label.
 * [badge] (>0) menampilkan lencana merah yang ditumpuk di pojok ikon, tidak mendorong label.
 */
@Composable
fun UbinMenu(
    ikon: ImageVector,
    label: String,
    warna: Color,
    modifier: Modifier = Modifier,
    badge: Int = 0,
    onClick: () -> Unit,
) {
    // Clip comes before clickable so the ripple follows the rounded corners, and padding after
    // clickable makes the padded area part of the touch target.
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(14.dp))
            .clickable(onClick = onClick)
            .padding(vertical = 8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The 52 dp icon box sets the size of this Box. The badge is aligned to its top end and
        // then shifted 6 dp right and 4 dp up so it hangs over the corner; offset does not change
        // layout size, so the label below stays put.
        Box(contentAlignment = Alignment.TopStart) {
            Box(
                modifier = Modifier
                    .size(52.dp)
                    .background(warna.copy(alpha = 0.14f), RoundedCornerShape(16.dp)),
                contentAlignment = Alignment.Center,
            ) {
                Icon(ikon, contentDescription = null, tint = warna, modifier = Modifier.size(26.dp))
            }
            // Zero and negative counts show no badge at all.
            if (badge > 0) {
                // heightIn keeps the badge at least 20 dp tall while wider text stretches it
                // sideways, and the 2 dp border in the surface colour separates the badge from the
                // icon background.
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .offset(x = 6.dp, y = (-4).dp)
                        .heightIn(min = 20.dp)
                        .background(Red600, CircleShape)
                        .border(2.dp, MaterialTheme.colorScheme.surfaceContainerLow, CircleShape)
                        .padding(horizontal = 6.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    // Counts above 99 are capped in the text: 150 shows "99+", while 99 shows
                    // "99".
                    Text(
                        if (badge > 99) "99+" else badge.toString(),
                        color = Color.White,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
        }
        Spacer(Modifier.height(6.dp))
        // minLines and maxLines are both 2, so every label reserves two lines and tiles in a row
        // line up even when only one label wraps; longer labels end in an ellipsis.
        Text(
            label,
            style = MaterialTheme.typography.labelMedium,
            textAlign = TextAlign.Center,
            maxLines = 2,
            minLines = 2,
            overflow = TextOverflow.Ellipsis,
            lineHeight = 14.sp,
            modifier = Modifier.padding(horizontal = 2.dp),
        )
    }
}

/** Kotak angka dengan label, untuk statistik / ringkasan saldo. */
@Composable
fun KotakAngka(
    label: String,
    nilai: String,
    warna: Color,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
) {
    // Touch handling is added only for a non-null onClick, so display-only boxes get no ripple. It
    // is chained after the background so the ripple covers the tinted area.
    val extra = if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(14.dp))
            .background(warna.copy(alpha = 0.10f))
            .then(extra)
            .padding(horizontal = 12.dp, vertical = 10.dp),
    ) {
        // Nilai bisa panjang; gaya teks diperkecil sesuai panjang nilai.
        val tipe = when {
            // The thresholds count characters: a 13-character value such as "Rp 12.500.000" gets
            // titleSmall, 9 to 12 characters get titleMedium, and 8 or fewer get titleLarge.
            nilai.length > 12 -> MaterialTheme.typography.titleSmall
            nilai.length > 8 -> MaterialTheme.typography.titleMedium
            else -> MaterialTheme.typography.titleLarge
        }
        // maxLines 1 with an ellipsis still cuts off any value that is too wide for the box after
        // the size step-down.
        Text(
            nilai,
            style = tipe,
            fontWeight = FontWeight.ExtraBold,
            color = warna,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        Text(
            label,
            style = MaterialTheme.typography.labelSmall,
            color = Slate500,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/** Tab pil dengan gaya desain. Label ditampilkan dalam satu baris. */
@Composable
fun TabPil(
    pilihan: List<Pair<String, String>>,
    terpilih: String,
    modifier: Modifier = Modifier,
    onPilih: (String) -> Unit,
) {
    Row(
        modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(MaterialTheme.colorScheme.surfaceContainerHighest)
            .padding(4.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Each pair is (code, label). The code is compared with terpilih and passed to onPilih,
        // and only the label is shown. If no code equals terpilih, no tab is highlighted;
        // duplicate codes highlight every matching tab.
        for ((kode, label) in pilihan) {
            val aktif = kode == terpilih
            // Setiap tab berbagi lebar rata.
            Box(
                Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(9.dp))
                    .background(
                        if (aktif) MaterialTheme.colorScheme.surfaceContainerLow else Color.Transparent
                    )
                    .clickable { onPilih(kode) }
                    .padding(vertical = 9.dp),
                contentAlignment = Alignment.Center,
            ) {
                // With maxLines 1 and the default overflow, a label wider than its equal share is
                // clipped rather than wrapped.
                Text(
                    label,
                    style = MaterialTheme.typography.labelLarge,
                    fontWeight = if (aktif) FontWeight.Bold else FontWeight.Medium,
                    color = if (aktif) MaterialTheme.colorScheme.onSurface else Slate500,
                    maxLines = 1,
                )
            }
        }
    }
}

/** Kolom cari dengan aksi IME Search dan tombol hapus saat ada teks. */
@Composable
fun KolomCari(nilai: String, placeholder: String, modifier: Modifier = Modifier, onUbah: (String) -> Unit) {
    // The field is fully controlled: it shows nilai and reports each edit through onUbah, so the
    // caller must feed the new text back in or typing has no visible effect. ImeAction.Search only
    // changes the keyboard key, because no keyboard action handler is set here.
    OutlinedTextField(
        value = nilai, onValueChange = onUbah, singleLine = true,
        modifier = modifier.fillMaxWidth(),
        placeholder = { Text(placeholder, maxLines = 1) },
        leadingIcon = {
            Icon(Icons.Filled.Search, null)
        },
        trailingIcon = if (nilai.isNotEmpty()) {
            {
                // The clear button sends an empty string through the same onUbah, so clearing
                // follows the same path as typing. trailingIcon is null when nilai is empty, which
                // hides the button.
                IconButton(onClick = { onUbah("") }) { Icon(Icons.Filled.Clear, "Bersihkan") }
            }
        } else null,
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
        shape = RoundedCornerShape(14.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedContainerColor = MaterialTheme.colorScheme.surfaceContainerLow,
            unfocusedContainerColor = MaterialTheme.colorScheme.surfaceContainerLow,
            // Garis tipis abu saat tidak fokus.
            unfocusedBorderColor = MaterialTheme.colorScheme.outlineVariant,
        ),
    )
}

/** Dialog konfirmasi sederhana dengan tombol Batal/konfirmasi dan isi tambahan opsional. */
@Composable
fun DialogKonfirmasi(
    judul: String,
    isi: String,
    tombol: String,
    bahaya: Boolean = false,
    onBatal: () -> Unit,
    onYa: () -> Unit,
    tambahan: (@Composable ColumnScope.() -> Unit)? = null,
) {
    // Tapping outside or pressing back calls onBatal, the same as the Batal button, and the dialog
    // stays shown until the caller stops composing it in its callbacks. bahaya switches the
    // confirm button to red with white text; otherwise the theme's default button colours apply.
    AlertDialog(
        onDismissRequest = onBatal,
        title = { Text(judul) },
        text = {
            Column {
                Text(isi)
                // Extra content goes below the message, 12 dp apart, inside the same Column, which
                // is what gives it its ColumnScope receiver.
                if (tambahan != null) {
                    Spacer(Modifier.height(12.dp))
                    tambahan()
                }
            }
        },
        confirmButton = {
            Button(
                onClick = onYa,
                colors = if (bahaya) ButtonDefaults.buttonColors(containerColor = Red600, contentColor = Color.White) else ButtonDefaults.buttonColors(),
            ) { Text(tombol) }
        },
        dismissButton = { TextButton(onClick = onBatal) { Text("Batal") } },
    )
}

/** Titik berwarna berukuran [ukuran] dp. */
@Composable
fun Titik(warna: Color, ukuran: Int = 8) {
    // ukuran is taken in dp, so the default 8 gives an 8 dp circle.
    Box(Modifier.size(ukuran.dp).background(warna, CircleShape))
}

/** Avatar inisial berlingkaran dari nama, untuk identitas karyawan. */
@Composable
fun AvatarInisial(nama: String?, warna: Color = Indigo600, ukuran: Int = 40) {
    // The name is split on runs of whitespace and blanks are dropped, then the first letter of at
    // most two words is uppercased: "  alpha beta gamma " gives "AB", a single word "delta" gives
    // "D", and null or blank gives "?".
    val inisial = (nama ?: "").trim().split(Regex("\\s+")).filter { it.isNotBlank() }
        .take(2).joinToString("") { it.first().uppercase() }.ifBlank { "?" }
    Box(
        Modifier.size(ukuran.dp).background(warna.copy(alpha = 0.15f), CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        // Font size scales with the circle: the default 40 dp gives 15.2 sp.
        Text(inisial, color = warna, fontWeight = FontWeight.Bold, fontSize = (ukuran * 0.38f).sp)
    }
}

/** Baris informasi dengan ikon kecil di depan, untuk detail kartu. */
@Composable
fun InfoIkon(ikon: ImageVector, teks: String, warna: Color = Slate500) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The icon has a null description, so accessibility services read only the text.
        Icon(ikon, null, tint = warna, modifier = Modifier.size(15.dp))
        Spacer(Modifier.width(6.dp))
        Text(teks, style = MaterialTheme.typography.bodySmall, color = warna, maxLines = 2, overflow = TextOverflow.Ellipsis)
    }
}

/** Buka dialer dengan nomor [nomor], hanya karakter digit dan '+' yang dipakai. */
fun telepon(context: Context, nomor: String?) {
    // Only digits and '+' are kept, which drops spaces, dashes and brackets: "+1 (555) 010"
    // becomes "+1555010".
    val bersih = (nomor ?: "").filter { it.isDigit() || it == '+' }
    // Null, empty or digit-free input leaves nothing behind, so no dialer is opened.
    if (bersih.isBlank()) return
    bukaLink(context, "tel:$bersih")
}

/** Buka peta pada koordinat [lat]/[lng] dengan label, fallback ke Google Maps web. */
fun bukaPeta(context: Context, lat: Double?, lng: Double?, label: String) {
    // A missing coordinate opens nothing, not even the web fallback.
    if (lat == null || lng == null) return
    try {
        val labelEnc = Uri.encode(label)
        // The label is URI-encoded so spaces or brackets in it cannot break the query, and it goes
        // in brackets after the q coordinates. FLAG_ACTIVITY_NEW_TASK is added because the Context
        // passed in may not be an Activity.
        val geo = Uri.parse("geo:$lat,$lng?q=$lat,$lng($labelEnc)")
        context.startActivity(Intent(Intent.ACTION_VIEW, geo).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    } catch (e: Exception) {
        // Any exception from launching the geo intent, such as no app handling geo URIs, falls
        // back to the web search URL with the same coordinates through bukaLink.
        bukaLink(context, "https://www.google.com/maps/search/?api=1&query=$lat,$lng")
    }
}

/** Tanggal pendek ditambah jam "HH:mm" dari string waktu, "-" bila kosong. */
fun waktuPendek(waktu: String?): String {
    // Null, empty or whitespace-only input gives "-" without calling tanggalPendek.
    if (waktu.isNullOrBlank()) return "-"
    val tgl = tanggalPendek(waktu)
    // Ambil HH:mm dari ISO ("2026-05-21T08:15:00+07:00" → "08:15").
    val jam = if (waktu.length >= 16 && (waktu[10] == 'T' || waktu[10] == ' ')) waktu.substring(11, 16) else ""
    // The time is taken only when the string has at least 16 characters and index 10 is 'T' or a
    // space, reading indexes 11 to 15, so "…T08:15:00…" gives "08:15". It is used as written, with
    // no time-zone conversion, and a ten-character date-only string gets just the tanggalPendek
    // result.
    return if (jam.isNotBlank()) "$tgl $jam" else tgl
}
