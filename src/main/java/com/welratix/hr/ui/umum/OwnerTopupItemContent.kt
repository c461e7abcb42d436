package com.welratix.hr.ui.umum

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.welratix.hr.data.models.TopupDto

internal class OwnerTopupItemContent(
    private val dto: TopupDto,
    private val sibukState: MutableState<Boolean>,
    private val tolakState: MutableState<TopupDto?>,
    private val jumlahState: MutableState<String>,
    private val konfirmasiState: MutableState<TopupDto?>,
) {
    @Composable
    operator fun invoke() {
        androidx.compose.foundation.layout.Row(horizontalArrangement = androidx.compose.foundation.layout.Arrangement.Start, verticalAlignment = androidx.compose.ui.Alignment.CenterVertically) {
            androidx.compose.foundation.layout.Column(Modifier.weight(1f), verticalArrangement = androidx.compose.foundation.layout.Arrangement.Top, horizontalAlignment = androidx.compose.ui.Alignment.Start) {
                androidx.compose.material3.Text(text = dto.pemilik
                    ?: "", fontWeight = androidx.compose.ui.text.font.FontWeight.Bold, overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis, maxLines = 1)
                // Null parts are dropped, so separators appear only between values that exist,
                // e.g. "0812 · <time>" when jenis_pemilik is null.
                androidx.compose.material3.Text(text = listOfNotNull(dto.jenis_pemilik, dto.pemilik_hp, com.welratix.hr.ui.common.waktuPendek(dto.dibuat)).joinToString(" \u00b7 "), color = com.welratix.hr.ui.theme.Slate500, style = androidx.compose.material3.MaterialTheme.typography.bodySmall, overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis, maxLines = 1)
            }
            androidx.compose.foundation.layout.Spacer(Modifier.width(8.dp))
            // Shows tagihan_bayar when present, else nominal.
            androidx.compose.material3.Text(text = com.welratix.hr.ui.common.rupiah(dto.tagihan_bayar
                ?: dto.nominal), fontWeight = androidx.compose.ui.text.font.FontWeight.ExtraBold, maxLines = 1)
        }
        androidx.compose.foundation.layout.Spacer(Modifier.height(6.dp))
        // Priority: sukses wins; a transfer report shows only while status is menunggu; otherwise
        // the server label, or empty if null.
        val label = if (dto.status == "sukses")
            "Berhasil \u00b7 masuk " + com.welratix.hr.ui.common.rupiah(dto.diterima)
        else if (dto.lapor_at != null && dto.status == "menunggu")
            "Udah lapor transfer " + com.welratix.hr.ui.common.waktuPendek(dto.lapor_at)
        else dto.status_label ?: ""
        // Only sukses is green; every other status, including rejection, is amber.
        androidx.compose.material3.Text(text = label, color = if (dto.status == "sukses") com.welratix.hr.ui.theme.Emerald600 else com.welratix.hr.ui.theme.Amber600, fontWeight = androidx.compose.ui.text.font.FontWeight.SemiBold, style = androidx.compose.material3.MaterialTheme.typography.labelMedium)
        // bisa_konfirmasi is nullable; null hides the buttons, the same as false.
        if (dto.bisa_konfirmasi == true) {
            androidx.compose.foundation.layout.Spacer(Modifier.height(10.dp))
            androidx.compose.foundation.layout.Row(horizontalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(8.dp), verticalAlignment = androidx.compose.ui.Alignment.Top) {
                // Both buttons are disabled while sibukState is true. Clicks only write the
                // passed-in states.
                androidx.compose.material3.OutlinedButton(onClick = { tolakState.value = dto }, modifier = Modifier.weight(1f), enabled = !sibukState.value, shape = androidx.compose.foundation.shape.RoundedCornerShape(12.dp)) { Text("Tolak") }
                // The amount field is filled before the dialog target is set. A null tagihan_bayar
                // falls back to nominal, as in the price text above.
                androidx.compose.material3.Button(onClick = { jumlahState.value = (dto.tagihan_bayar ?: dto.nominal ?: 0L).toString(); konfirmasiState.value = dto }, modifier = Modifier.weight(1.4f), enabled = !sibukState.value, shape = androidx.compose.foundation.shape.RoundedCornerShape(12.dp), colors = androidx.compose.material3.ButtonDefaults.buttonColors(containerColor = com.welratix.hr.ui.theme.Emerald600)) { Text("Konfirmasi") }
            }
        }
    }
}
