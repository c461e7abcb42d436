package com.welratix.hr.ui.pelangganapp

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.welratix.hr.data.models.TagihanDto
import com.welratix.hr.ui.common.ChipStatus
import com.welratix.hr.ui.common.labelBulanIndo
import com.welratix.hr.ui.common.rupiah
import com.welratix.hr.ui.common.tanggalPendek
import com.welratix.hr.ui.theme.Slate500

/**
 * Isi kartu satu tagihan di daftar: periode, jatuh tempo, chip status (label + warna dari
 * pemanggil), nomor tagihan dan nominalnya.
 */
internal fun TagihanItemContent(
    t: TagihanDto,
    label: String,
    warna: Color,
): @Composable () -> Unit = {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            // Falls back from the period label to the bill number, then to "-".
            Text(t.periode?.let { labelBulanIndo(it) } ?: t.nomor ?: "-", fontWeight = FontWeight.SemiBold)
            Text("Jatuh tempo ${tanggalPendek(t.jatuh_tempo)}", color = Slate500, style = MaterialTheme.typography.bodySmall)
        }
        ChipStatus(label, warna)
    }
    Spacer(Modifier.height(8.dp))
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(t.nomor.orEmpty(), color = Slate500, style = MaterialTheme.typography.bodySmall, modifier = Modifier.weight(1f))
        // A paid bill shows its total; any other shows what is still owed, or the total when the
        // remainder is missing.
        Text(
            rupiah(if (t.status == "paid") t.total else t.sisa ?: t.total),
            fontWeight = FontWeight.Bold,
        )
    }
}
