/*
 * Lists an order's details as compact label and value rows through BarisRingkasRapat, adding
 * optional rows only when the order carries the matching field. There is no container here, so the
 * rows go into whatever layout the caller places this in.
 */
package com.welratix.hr.ui.umum

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.welratix.hr.data.models.PpobPesananDto
import com.welratix.hr.ui.common.rupiah
import com.welratix.hr.ui.common.waktuPendek
import com.welratix.hr.ui.theme.Slate500

// Rincian transaksi sebagai ringkasan rapat.
@Composable
fun PpobBagianRincian(pesanan: PpobPesananDto) {
    Text("RINCIAN", style = MaterialTheme.typography.labelSmall, color = Slate500,
        fontWeight = FontWeight.Bold)
    Spacer(Modifier.height(4.dp))
    BarisRingkasRapat("Produk", pesanan.produk ?: "")
    BarisRingkasRapat("Nomor tujuan", pesanan.nomor ?: "", mono = true)
    // The null check guards the !! that follows, so the name and period rows appear only when
    // those fields are present.
    if (pesanan.nama_pelanggan != null) BarisRingkasRapat("Nama", pesanan.nama_pelanggan!!)
    if (pesanan.periode != null) BarisRingkasRapat("Periode", pesanan.periode!!)
    // Rincian multi-tagihan: baris per periode.
    pesanan.rincian.orEmpty().forEach { t ->
        val denda = if (t.denda != null && t.denda != "0" && !t.denda.isNullOrBlank())
            " + denda ${rupiah(t.denda.toLongOrNull())}" else ""
        BarisRingkasRapat("Tagihan ${t.periode ?: ""}",
            "${rupiah(t.nilai_tagihan?.toLongOrNull())}$denda")
    }
    // A null admin fee is treated as 0, so the row shows only for a positive fee.
    if ((pesanan.admin ?: 0) > 0L)
        BarisRingkasRapat("Biaya admin", rupiah(pesanan.admin))
    HorizontalDivider(Modifier.padding(vertical = 6.dp),
        color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f))
    // The total shows harga as sent and is not a sum of the rows above.
    BarisRingkasRapat("Total", rupiah(pesanan.harga), bold = true)
    // Only the "dompet" method adds a payer row; other methods show nothing here.
    if (pesanan.metode == "dompet")
        BarisRingkasRapat("Dibayar", "Saldo Contoso")
    BarisRingkasRapat("Waktu pesan", waktuPendek(pesanan.dibuat))
}
