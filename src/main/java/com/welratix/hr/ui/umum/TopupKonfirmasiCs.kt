/*
 * Renders the customer-service confirmation block for a manual transfer: a title, the CS working
 * hours, and a button that opens WhatsApp with a prefilled message carrying the transferred amount
 * and the top-up ref. The elements are emitted without a container of their own, so how they are
 * arranged depends on the caller's layout.
 */
package com.welratix.hr.ui.umum

import android.content.Context

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.welratix.hr.data.models.KontakDto
import com.welratix.hr.data.models.PpobBayarDto
import com.welratix.hr.data.models.TopupDto
import com.welratix.hr.ui.common.bukaWhatsApp
import com.welratix.hr.ui.common.rupiah
import com.welratix.hr.ui.theme.Slate500

@Composable
internal fun TopupKonfirmasiCs(
    topup: TopupDto,
    context: Context,
    kontak: KontakDto?,
    bayar: PpobBayarDto,
) {
    Text(
        text = "Konfirmasi ke CS",
        fontWeight = FontWeight.Bold
    )
    Spacer(
        modifier = Modifier
            .height(4.dp)
    )
    // If the top-up has no cs data or no jam, a fixed hours text is shown instead.
    val jamCs = topup.cs?.jam ?: "09.00–17.00 WIB"
    Text(
        text = "Setelah transfer, kirim bukti ke CS WhatsApp. Jam kerja " + jamCs + " — di luar jam itu diproses besok pagi.",
        style = MaterialTheme.typography.bodySmall,
        color = Slate500
    )
    Spacer(
        modifier = Modifier
            .height(10.dp)
    )
    // The message uses bayar.jumlah, and a null topup.ref becomes empty text instead of the word
    // null.
    OutlinedButton(
        onClick = {
            // Nomor WA dari data CS topup, kalau tidak ada pakai kontak umum.
            bukaWhatsApp(
                context,
                topup.cs?.wa ?: kontak?.wa,
                "Halo CS Welratix, saya sudah transfer " + rupiah(bayar.jumlah) + " untuk isi saldo " + topup.ref.orEmpty() + ". Berikut bukti transfernya."
            )
        },
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        content = isiTombolKonfirmasiCs
    )
}
