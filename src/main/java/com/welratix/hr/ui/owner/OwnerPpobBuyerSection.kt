/*
 * Renders the buyer block of an order detail: a bold heading, then rows for name, phone and
 * origin. When a phone number exists, it also shows a full-width button that opens WhatsApp with a
 * prefilled message naming the product, number and ref.
 */
package com.welratix.hr.ui.owner

import android.content.Context
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.welratix.hr.data.models.OwnerPpobPesananDto
import com.welratix.hr.ui.common.bukaWhatsApp

/** Info pembeli + tombol WhatsApp. */
@Composable
internal fun OwnerPpobBuyerSection(d: OwnerPpobPesananDto, context: Context) {
    Text("Pembeli", fontWeight = FontWeight.Bold)
    Spacer(Modifier.height(6.dp))
    // Known sumber codes map to readable origins, for example "kasir" gives "Kasir panel". Any
    // other value is shown as is, and null shows "-".
    val asal = when (d.sumber) {
        "portal" -> "Portal pelanggan"
        "kasir" -> "Kasir panel"
        "app" -> "App MyMentarinet"
        else -> d.sumber ?: "-"
    }
    Baris("Nama", d.pembeli_nama ?: "-")
    Baris("No. HP", d.pembeli_hp ?: "-")
    Baris("Dari", asal)
    // The WhatsApp button is left out when the phone is null or blank, so this call never passes
    // bukaWhatsApp a blank number.
    if (!d.pembeli_hp.isNullOrBlank()) {
        Spacer(Modifier.height(8.dp))
        OutlinedButton(
            onClick = {
                bukaWhatsApp(
                    context,
                    d.pembeli_hp,
                    "Halo ${d.pembeli_nama ?: ""}, terkait pesanan ${d.produk} ke ${d.nomor} " +
                        "(ref ${d.ref}) di Mentarinet.",
                )
            },
            modifier = Modifier.fillMaxWidth(),
        ) { OwnerPpobWhatsAppLabel() }
    }
}
