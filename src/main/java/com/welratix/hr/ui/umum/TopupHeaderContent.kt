/*
 * Builds the centered header of a top-up screen: a tinted icon badge, the title, a message, the
 * amount and the reference code. The caller supplies the color, title and icon, while the message,
 * amount and reference come from TopupDto. A null message or ref becomes empty text, so the layout
 * keeps the same rows.
 */
package com.welratix.hr.ui.umum

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.welratix.hr.data.models.TopupDto
import com.welratix.hr.ui.common.rupiah
import com.welratix.hr.ui.theme.Slate500

@Composable
internal fun TopupHeaderContent(
    warna: Color,
    judul: String,
    dto: TopupDto,
    ikon: ImageVector,
) {
    Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        Box(
            Modifier.size(56.dp).background(warna.copy(alpha = 0.14f), RoundedCornerShape(18.dp)),
            contentAlignment = Alignment.Center,
        ) {
            Icon(ikon, null, Modifier.size(28.dp), tint = warna)
        }
        Spacer(Modifier.height(10.dp))
        Text(
            judul,
            style = MaterialTheme.typography.titleLarge,
            fontWeight = FontWeight.ExtraBold,
            textAlign = TextAlign.Center,
        )
        Text(
            dto.pesan ?: "",
            style = MaterialTheme.typography.bodySmall,
            color = Slate500,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(10.dp))
        // Only a status of exactly "sukses" shows the received amount, falling back to nominal
        // when diterima is null, and any other status shows nominal. For example, with nominal
        // 100000 and diterima 98500, "sukses" shows 98500 and any other status shows 100000.
        val diterima = if (dto.status == "sukses") dto.diterima ?: dto.nominal else dto.nominal
        Text(
            rupiah(diterima),
            style = MaterialTheme.typography.headlineSmall,
            fontWeight = FontWeight.ExtraBold,
        )
        // The reference is shown in a small monospace font under the amount.
        Text(
            dto.ref ?: "",
            modifier = Modifier.padding(top = 4.dp),
            style = MaterialTheme.typography.labelSmall,
            color = Slate500,
            fontFamily = FontFamily.Monospace,
        )
    }
}
