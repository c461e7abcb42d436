/*
 * Shows the refund card content: a red warning, the amount to transfer back, and a button. The
 * button does not refund anything itself; it only sets the shared dialog state to "refund" for the
 * caller to act on.
 */
package com.welratix.hr.ui.owner

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.welratix.hr.data.models.OwnerPpobPesananDto
import com.welratix.hr.ui.common.rupiah
import com.welratix.hr.ui.theme.Red600

/** Konten kartu refund. */
@Composable
internal fun OwnerPpobRefundSection(
    d: OwnerPpobPesananDto,
    jalan: MutableState<Boolean>,
    dialog: MutableState<String>,
) {
    Text("Uang pelanggan harus dikembalikan", color = Red600, fontWeight = FontWeight.Bold)
    Text(
        "Transfer balik ${rupiah(d.tagihan_bayar ?: d.harga)} ke pembeli, lalu tandai selesai.",
        style = MaterialTheme.typography.bodySmall,
    )
    Spacer(Modifier.height(8.dp))
    // The button is disabled while jalan is true; the caller owns both jalan and dialog.
    Button(
        onClick = { dialog.value = "refund" },
        modifier = Modifier.fillMaxWidth(),
        enabled = !jalan.value,
    ) { OwnerPpobRefundLabel() }
}
