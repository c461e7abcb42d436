/*
 * Draws one reply of a ticket's thread as a chat bubble inside a lazy list. The entry at index i
 * is cast to OwnerBalasanDto and checked for a staff flag. Staff replies sit right in the primary
 * container colour under a fixed label, and customer replies sit left in the highest surface
 * colour under the ticket's customer name. Each bubble shows the sender, the message and a short
 * timestamp.
 */
package com.welratix.hr.ui.owner

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import com.welratix.hr.data.models.OwnerBalasanDto
import com.welratix.hr.data.models.OwnerTiketDto
import com.welratix.hr.ui.common.waktuPendek
import com.welratix.hr.ui.theme.Indigo600
import com.welratix.hr.ui.theme.Slate500

class OwnerTiketItemContent(
    private val items: List<Any?>, private val t: OwnerTiketDto,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        // The cast throws ClassCastException if the entry is null or any other type.
        val b = items[i] as OwnerBalasanDto
        // staf is nullable, and comparing with true treats null as a customer reply.
        val dariStaf = b.staf == true
        Row(Modifier.fillMaxWidth(), horizontalArrangement = if (dariStaf) Arrangement.End else Arrangement.Start, verticalAlignment = Alignment.Top) {
            // widthIn caps the bubble at 300dp, so long messages wrap instead of spanning the row.
            Column(
                Modifier.widthIn(max = 300.dp)
                    .clip(RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp, bottomEnd = if (dariStaf) 4.dp else 16.dp, bottomStart = if (dariStaf) 16.dp else 4.dp))
                    .background(if (dariStaf) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceContainerHighest)
                    .padding(12.dp),
            ) {
                // A missing customer name shows as an empty label rather than failing.
                Text(if (dariStaf) "Mitrakarya" else (t.pelanggan ?: ""),
                    style = MaterialTheme.typography.labelSmall,
                    color = if (dariStaf) Indigo600 else Slate500)
                Text(text = b.pesan ?: "")
                Text(waktuPendek(b.waktu), style = MaterialTheme.typography.labelSmall, color = Slate500)
            }
        }
    }
}
