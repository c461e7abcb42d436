/*
 * Lays out one bill's breakdown: a period heading with a status chip, the bill number and dates,
 * one row per line item, optional discount and tax rows, then a bold total. The chip label, the
 * chip colour and the belumLunas flag come from the caller and are not derived from the bill here.
 * Missing text falls back to "-" or "Item".
 */
package com.welratix.hr.ui.pelangganapp

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.welratix.hr.data.models.TagihanDto
import com.welratix.hr.ui.common.BarisInfo
import com.welratix.hr.ui.common.ChipStatus
import com.welratix.hr.ui.common.labelBulanIndo
import com.welratix.hr.ui.common.rupiah
import com.welratix.hr.ui.common.tanggalPendek

internal class IsiRincianTagihan(
    private val t: TagihanDto,
    private val belumLunas: Boolean,
    private val label: String,
    private val warna: Color,
) {
    @Composable
    operator fun invoke() {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // A null periode shows "-" instead of a month label.
            Text(
                text = t.periode?.let { labelBulanIndo(it) } ?: "-",
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.weight(1f),
            )
            ChipStatus(label, warna)
        }
        Spacer(Modifier.height(10.dp))
        BarisInfo("No. tagihan", t.nomor ?: "-")
        BarisInfo("Terbit", tanggalPendek(t.terbit))
        BarisInfo("Jatuh tempo", tanggalPendek(t.jatuh_tempo))
        // A null rincian list yields no item rows.
        for (r in t.rincian.orEmpty()) {
            BarisInfo(r.nama ?: "Item", rupiah(r.jumlah))
        }
        // Discount and tax rows appear only for positive amounts, with null counting as zero, and
        // the discount gets a leading minus sign.
        if ((t.diskon ?: 0L) > 0L) BarisInfo("Diskon", "- " + rupiah(t.diskon))
        if ((t.pajak ?: 0L) > 0L) BarisInfo("Pajak", rupiah(t.pajak))
        HorizontalDivider(modifier = Modifier.padding(vertical = 6.dp))
        // With belumLunas true, a total of 150000 and a sisa of 50000, the remainder row below
        // appears, while a sisa of 150000 hides it as a repeat of the total.
        BarisInfo("Total", rupiah(t.total), tebal = true)
        // A missing remainder counts as zero; a missing total always differs from it
        if (belumLunas && (t.sisa ?: 0L) != t.total) BarisInfo("Sisa dibayar", rupiah(t.sisa), tebal = true)
    }
}
