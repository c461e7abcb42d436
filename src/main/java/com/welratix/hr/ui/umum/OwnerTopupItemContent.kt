/*
 * Renders one owner top-up entry as a Compose block: a header row with the owner, a dot-joined
 * detail line and the amount, then a status label, then reject and confirm buttons when the entry
 * allows confirmation. The entry and four state holders come from the caller. Invoking the class
 * reads the busy flag to enable the buttons. The other three states are only written, and only by
 * button taps.
 */
package com.welratix.hr.ui.umum

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.welratix.hr.data.models.TopupDto
import com.welratix.hr.ui.common.rupiah
import com.welratix.hr.ui.common.waktuPendek
import com.welratix.hr.ui.theme.Amber600
import com.welratix.hr.ui.theme.Emerald600
import com.welratix.hr.ui.theme.Slate500

/**
 * The states are owned by the caller. Anything else holding the same sibukState can disable these
 * buttons by setting it to true.
 */
internal class OwnerTopupItemContent(
    private val dto: TopupDto,
    private val sibukState: MutableState<Boolean>,
    private val tolakState: MutableState<TopupDto?>,
    private val jumlahState: MutableState<String>,
    private val konfirmasiState: MutableState<TopupDto?>,
) {
    @Composable
    operator fun invoke() {
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Text(text = dto.pemilik
                    ?: "", fontWeight = FontWeight.Bold, overflow = TextOverflow.Ellipsis, maxLines = 1)
                // listOfNotNull drops a missing owner type or phone, so an entry with only a time
                // shows that time with no separator.
                Text(text = listOfNotNull(dto.jenis_pemilik, dto.pemilik_hp, waktuPendek(dto.dibuat)).joinToString(" \u00b7 "), color = Slate500, style = MaterialTheme.typography.bodySmall, overflow = TextOverflow.Ellipsis, maxLines = 1)
            }
            Spacer(Modifier.width(8.dp))
            // The amount to pay is shown when present, otherwise nominal.
            Text(text = rupiah(dto.tagihan_bayar
                ?: dto.nominal), fontWeight = FontWeight.ExtraBold, maxLines = 1)
        }
        Spacer(Modifier.height(6.dp))
        // Success takes precedence, and a transfer report shows only while status is "menunggu".
        // For example, status "ditolak" with lapor_at set falls through to status_label, or to
        // empty text.
        val label = if (dto.status == "sukses")
            "Berhasil \u00b7 masuk " + rupiah(dto.diterima)
        else if (dto.lapor_at != null && dto.status == "menunggu")
            "Udah lapor transfer " + waktuPendek(dto.lapor_at)
        else dto.status_label ?: ""
        // Only "sukses" is green; every other status is amber.
        Text(text = label, color = if (dto.status == "sukses") Emerald600 else Amber600, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.labelMedium)
        // The nullable flag is compared with true, so null hides the buttons just as false does.
        if (dto.bisa_konfirmasi == true) {
            Spacer(Modifier.height(10.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                // Reject only records this entry in tolakState; the follow-up is left to whoever
                // observes it.
                OutlinedButton(onClick = { tolakState.value = dto }, modifier = Modifier.weight(1f), enabled = !sibukState.value, shape = RoundedCornerShape(12.dp)) { Text("Tolak") }
                // The amount field is filled before the dialog target is set. A null tagihan_bayar
                // falls back to nominal, as in the price text above.
                Button(onClick = { jumlahState.value = (dto.tagihan_bayar ?: dto.nominal ?: 0L).toString(); konfirmasiState.value = dto }, modifier = Modifier.weight(1.4f), enabled = !sibukState.value, shape = RoundedCornerShape(12.dp), colors = ButtonDefaults.buttonColors(containerColor = Emerald600)) { Text("Konfirmasi") }
            }
        }
    }
}
