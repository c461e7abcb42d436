/*
 * Builds the Compose content for the package-sale and registration flow from PaketJualDto and
 * PendaftaranDto, with no state of its own. PaketCard wraps PaketKartuContent in a KartuBagian,
 * adds a status chip when the user has already registered for that package, and forwards taps to
 * onDaftar. KartuPaketContent and KartuStatusContent draw only the inner content, so the caller
 * supplies the surrounding card. DaftarButtonContent reads a caller-owned flag to choose between a
 * spinner and the label.
 */
package com.welratix.hr.ui.umum

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Wifi
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.welratix.hr.data.models.PaketJualDto
import com.welratix.hr.data.models.PendaftaranDto
import com.welratix.hr.ui.common.ChipStatus
import com.welratix.hr.ui.common.KartuBagian
import com.welratix.hr.ui.common.rupiah
import com.welratix.hr.ui.common.waktuPendek
import com.welratix.hr.ui.theme.Indigo600
import com.welratix.hr.ui.theme.Slate500

/** Isi kartu paket: nama, kecepatan, harga per bulan dan deskripsi. */
@Composable
internal fun PaketKartuContent(p: PaketJualDto) {
    // The layout is the icon, then a weighted name column, then the price column.
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(Icons.Filled.Wifi, null, Modifier.size(28.dp), tint = Indigo600)
        Spacer(Modifier.width(12.dp))
        // weight(1f) gives this column all the leftover width, which keeps the price pinned to the
        // right edge however long the name is.
        Column(Modifier.weight(1f)) {
            Text(p.nama ?: "", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
            // The speed line appears only when kecepatan is non-null.
            p.kecepatan?.let {
                Text(it, color = Indigo600, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.labelLarge)
            }
        }
        Column(horizontalAlignment = Alignment.End) {
            Text(rupiah(p.harga), fontWeight = FontWeight.ExtraBold, style = MaterialTheme.typography.titleMedium)
            Text("/bulan", color = Slate500, style = MaterialTheme.typography.labelSmall)
        }
    }
    // A null or blank description skips both the text and its spacer.
    p.deskripsi?.takeIf { it.isNotBlank() }?.let {
        Spacer(Modifier.height(6.dp))
        Text(it, color = Slate500, style = MaterialTheme.typography.bodySmall)
    }
}

/** Kartu paket di daftar paket; [pendaftaran] = pendaftaran saya untuk paket ini (bila ada). */
@Composable
internal fun PaketCard(paket: PaketJualDto, pendaftaran: PendaftaranDto?, onDaftar: () -> Unit) {
    KartuBagian {
        PaketKartuContent(paket)
        // The chip appears only when a registration is passed in, and a null status shows as "-".
        // The Daftar button below is shown either way.
        pendaftaran?.let {
            Spacer(Modifier.height(8.dp))
            ChipStatus("Sudah daftar · ${it.status ?: "-"}", Indigo600)
        }
        Spacer(Modifier.height(12.dp))
        Button(onClick = onDaftar, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp)) {
            Text("Daftar", fontWeight = FontWeight.Bold)
        }
    }
}

/** Ringkasan paket yang dipilih di atas form daftar pasang. */
@Composable
internal fun KartuPaketContent(p: PaketJualDto) {
    Text("PAKET DIPILIH", color = Slate500, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelSmall)
    Spacer(Modifier.height(4.dp))
    Text(p.nama ?: "", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
    // listOfNotNull drops a null kecepatan, so the line is "speed · price/bulan", or only
    // "price/bulan" when there is no speed.
    Text(
        listOfNotNull(p.kecepatan, rupiah(p.harga) + "/bulan").joinToString(" · "),
        color = Indigo600,
        fontWeight = FontWeight.SemiBold,
    )
}

/** Status pendaftaran pasang terakhir: paket, label status berwarna, alamat dan waktu daftar. */
@Composable
internal fun KartuStatusContent(pendaftaran: PendaftaranDto, label: String, warna: Color) {
    Text("PENDAFTARAN KAMU", color = Slate500, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelSmall)
    Spacer(Modifier.height(4.dp))
    Row(verticalAlignment = Alignment.CenterVertically) {
        // When paket is null, the fallback "Pasang WiFi" is shown. The weight pushes the status
        // chip to the end of the row.
        Text(pendaftaran.paket ?: "Pasang WiFi", Modifier.weight(1f), fontWeight = FontWeight.Bold)
        ChipStatus(label, warna)
    }
    // The address is skipped when null and is cut to at most two lines.
    pendaftaran.alamat?.let { Text(it, color = Slate500, style = MaterialTheme.typography.bodySmall, maxLines = 2) }
    Text("Didaftarkan ${waktuPendek(pendaftaran.dibuat)}", color = Slate500, style = MaterialTheme.typography.labelSmall)
}

/** Isi tombol kirim pendaftaran: putar selama [kirim], selain itu label. */
@Composable
internal fun RowScope.DaftarButtonContent(kirim: MutableState<Boolean>) {
    // Reading kirim.value during composition makes the content redraw whenever the caller flips
    // the flag.
    if (kirim.value) {
        CircularProgressIndicator(Modifier.size(18.dp), color = Color.White, strokeWidth = 2.dp)
    } else {
        Text("Kirim pendaftaran", fontWeight = FontWeight.Bold)
    }
}
