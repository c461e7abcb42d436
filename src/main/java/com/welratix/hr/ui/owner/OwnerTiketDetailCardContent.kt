/*
 * Renders one ticket as a card: a title row with a status chip, the creation time, the body text,
 * a contact row for the linked customer and, while the ticket is open or in progress, a button
 * that passes "resolved" to ubahStatus. Everything shown comes from the OwnerTiketDto t; scope,
 * container, id and p are used only by the ubahStatus call, while context also reaches telepon and
 * bukaWhatsApp. Nullable text fields go through orEmpty(), so a ticket with missing fields still
 * draws the full layout.
 */
package com.welratix.hr.ui.owner

import android.content.Context

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Call
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.OwnerTiketDetailResponse
import com.welratix.hr.data.models.OwnerTiketDto
import com.welratix.hr.ui.common.AvatarInisial
import com.welratix.hr.ui.common.ChipStatus
import com.welratix.hr.ui.common.KartuBagian
import com.welratix.hr.ui.common.PemuatData
import com.welratix.hr.ui.common.bukaWhatsApp
import com.welratix.hr.ui.common.statusTiket
import com.welratix.hr.ui.common.telepon
import com.welratix.hr.ui.common.waktuPendek
import com.welratix.hr.ui.theme.Emerald600
import com.welratix.hr.ui.theme.Indigo600
import com.welratix.hr.ui.theme.Slate500
import com.welratix.hr.ui.theme.Slate700

import kotlinx.coroutines.CoroutineScope

// Kartu laporan: judul + status, kontak pelanggan, dan aksi.
@Composable
internal fun OwnerTiketDetailCard(t: OwnerTiketDto, onPelanggan: (Int) -> Unit,
                                 scope: CoroutineScope,
                                 container: AppContainer, id: Int, context: Context, p: PemuatData<OwnerTiketDetailResponse>) {
    // statusTiket turns the raw status string into two values, destructured as s and c and handed
    // together to ChipStatus.
    val (s, c) = statusTiket(t.status)
    KartuBagian {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) gives the title whatever width the chip leaves, which keeps the chip at
            // the right edge of the row.
            Text(t.judul.orEmpty(), modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            ChipStatus(s, c)
        }
        Text(waktuPendek(t.dibuat), color = Slate500, style = MaterialTheme.typography.bodySmall)
        Spacer(Modifier.height(8.dp))
        Text(t.isi.orEmpty())
        Spacer(Modifier.height(12.dp))
        // Ketuk baris pelanggan: teruskan pelanggan_id ke onPelanggan (jika ada).
        Row(modifier = Modifier.clickable { t.pelanggan_id?.let(onPelanggan) },
            verticalAlignment = Alignment.CenterVertically) {
            AvatarInisial(t.pelanggan, Indigo600, 34)
            Spacer(Modifier.width(10.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(t.pelanggan.orEmpty(), fontWeight = FontWeight.SemiBold)
                Text(t.alamat.orEmpty(), color = Slate500, style = MaterialTheme.typography.bodySmall,
                    maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
            // Both contact buttons pass t.no_hp unchecked, so any handling of a missing or
            // malformed number happens inside telepon and bukaWhatsApp.
            IconButton(onClick = { telepon(context, t.no_hp) }) {
                Icon(Icons.Rounded.Call, null, tint = Slate700, modifier = Modifier.size(20.dp))
            }
            // The prefilled message embeds the customer name and ticket title, each becoming an
            // empty string when null.
            IconButton(onClick = {
                bukaWhatsApp(context, t.no_hp,
                    "Halo ${t.pelanggan.orEmpty()}, kami dari Contohnet terkait laporan \"${t.judul.orEmpty()}\".")
            }) {
                Icon(IcHelp, null, tint = Slate700, modifier = Modifier.size(20.dp))
            }
        }
        // Only the exact strings "open" and "in_progress" show the button, so a null status, a
        // different spelling or "resolved" hides it.
        if (t.status == "open" || t.status == "in_progress") {
            Spacer(Modifier.height(8.dp))
            // The card never changes t itself, so after this click the displayed status and button
            // change only when a new t is passed in.
            Button(
                onClick = { ubahStatus(scope, container, id, context, p, "resolved") },
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = Emerald600, contentColor = Color.White),
            ) { Text("Tandai selesai") }
        }
    }
}
