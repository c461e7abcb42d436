/*
 * Shared card, empty-state and primary-button composables used across screens. Kartu applies the
 * common shape, colours, border and zero elevation, and hands its caller's modifier to the inner
 * column. KartuKosong and KeadaanKosong draw an empty list in two styles, and GoldButton is the
 * full-width accent button.
 */
package com.welratix.hr.ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.welratix.hr.ui.theme.BrandOrange
import com.welratix.hr.ui.theme.Slate400
import com.welratix.hr.ui.theme.Slate500

/**
 * Kartu standar (BentukKartu, warnaKartu, garisKartu) selebar layar.
 * [modifier] dipasang di dalam kartu, jadi klik & padding dari pemanggil ikut bentuk kartu.
 */
@Composable
fun Kartu(
    modifier: Modifier = Modifier,
    isi: @Composable ColumnScope.() -> Unit,
) {
    // The Card itself always gets a plain full-width Modifier, so a caller cannot resize or offset
    // the card from outside; everything in [modifier] applies inside the border.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = BentukKartu,
        colors = warnaKartu(),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
        border = garisKartu(),
    ) {
        // Content is laid out as a Column, so children stack vertically and get ColumnScope for
        // weight and alignment.
        Column(modifier.fillMaxWidth(), content = isi)
    }
}

/** Kartu berisi satu pesan saat daftar kosong. */
@Composable
fun KartuKosong(pesan: String) {
    KartuBagian {
        // Full width plus centred alignment keeps a short message in the middle of the card rather
        // than at its start.
        Text(
            pesan,
            color = Slate500,
            style = MaterialTheme.typography.bodyMedium,
            textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}

/**
 * Keadaan kosong di dalam daftar: ikon, judul dan petunjuk.
 * Dipakai sebagai item LazyColumn di dalam PullToRefreshBox, jadi tingginya mengikuti isi.
 */
@Composable
fun KeadaanKosong(ikon: ImageVector, judul: String, subjudul: String? = null) {
    Column(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp, vertical = 48.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A null content description marks the icon as decorative; the title text carries the
        // meaning for accessibility services.
        Icon(ikon, null, Modifier.size(48.dp), tint = Slate400)
        Spacer(Modifier.height(12.dp))
        Text(judul, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center)
        // Without a subtitle the 4.dp spacer is skipped too, so no gap is left under the title.
        if (subjudul != null) {
            Spacer(Modifier.height(4.dp))
            Text(subjudul, color = Slate500, style = MaterialTheme.typography.bodySmall, textAlign = TextAlign.Center)
        }
    }
}

/** Tombol utama selebar layar dengan warna aksen brand (oranye). */
@Composable
fun GoldButton(
    teks: String,
    aktif: Boolean = true,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // Caller modifiers come first in the chain, so a width or height set there takes precedence
    // over the appended full width and 52.dp. With aktif false the button is drawn disabled and
    // ignores clicks.
    Button(
        onClick = onClick,
        enabled = aktif,
        modifier = modifier.fillMaxWidth().height(52.dp),
        shape = RoundedCornerShape(14.dp),
        colors = ButtonDefaults.buttonColors(containerColor = BrandOrange, contentColor = Color.White),
    ) {
        Text(teks, fontWeight = FontWeight.Bold)
    }
}
