/*
 * Renders the header of a PPOB order screen: a tinted icon tile, a bold title, the order's
 * message, an optional step chain and the order reference that copies to the clipboard on tap. The
 * caller chooses the colour, title and icon, while the current step is worked out here from the
 * order's status string. The Context is used only for the copy action.
 */
package com.welratix.hr.ui.umum

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.welratix.hr.data.models.PpobPesananDto
import com.welratix.hr.ui.common.salin
import com.welratix.hr.ui.theme.Slate500

// Ikon per status + judul + pesan + rantai langkah.
@Composable
fun PpobBagianIkon(
    warna: Color, judul: String, d: PpobPesananDto, ctx: Context, ikon: ImageVector
) {
    Column(
        Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // One colour parameter drives both the 56dp tile, drawn at 14% alpha, and the
        // full-strength 28dp icon inside it.
        Box(
            Modifier
                .size(56.dp)
                .background(warna.copy(alpha = 0.14f), RoundedCornerShape(18.dp)),
            Alignment.Center
        ) {
            // A null content description means screen readers skip the icon, and the title below
            // carries the status.
            Icon(ikon, null, tint = warna, modifier = Modifier.size(28.dp))
        }
        Spacer(Modifier.height(10.dp))
        Text(
            judul, style = MaterialTheme.typography.titleLarge,
            fontWeight = FontWeight.ExtraBold
        )
        Text(
            d.pesan ?: "", style = MaterialTheme.typography.bodySmall,
            color = Slate500, textAlign = TextAlign.Center
        )
        // "tagihan" and "menunggu_bayar" both map to step 1, "pending" to 2 and "sukses" to 4, so
        // step 3 is never chosen here; for example, status "sukses" passes 4 to Langkah.
        val stepIdx = when (d.status) {
            "tagihan" -> 1
            "pending" -> 2
            "sukses" -> 4
            "menunggu_bayar" -> 1
            else -> -1   // status lain: tanpa rantai langkah
        }
        // Any other status, including null, gives -1 and hides the chain together with its spacer.
        if (stepIdx > 0) {
            Spacer(Modifier.height(14.dp))
            Langkah(stepIdx)
        }
        // Nomor pesanan kecil di bawah + klik-salin.
        Spacer(Modifier.height(8.dp))
        // A null ref shows and copies an empty string. clip comes before clickable so the ripple
        // stays inside the rounded corners, and padding comes after it so the 4dp margin is part
        // of the tap area.
        Text(
            d.ref ?: "",
            style = MaterialTheme.typography.labelSmall,
            color = Slate500, fontFamily = FontFamily.Monospace,
            modifier = Modifier
                .clip(RoundedCornerShape(6.dp))
                .clickable { salin(ctx, "Nomor pesanan", d.ref ?: "") }
                .padding(4.dp)
        )
    }
}
