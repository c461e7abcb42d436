/*
 * Renders an order's price, time and message rows. Rows for optional fields appear only when those
 * fields are present, so the card shows just the timestamps and notes the order has.
 */
package com.welratix.hr.ui.owner

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.welratix.hr.data.models.OwnerPpobPesananDto
import com.welratix.hr.ui.common.rupiah
import com.welratix.hr.ui.common.waktuPendek

/** Kartu rincian harga/waktu/pesan. */
@Composable
internal fun OwnerPpobRincian(d: OwnerPpobPesananDto) {
    Text("Rincian", fontWeight = FontWeight.Bold)
    Spacer(Modifier.height(6.dp))
    Baris("Ref", d.ref ?: "", false, true)
    Baris("Harga jual", rupiah(d.harga))
    // The unique code row appears only for a positive value, for example 123 shows "+123"; null
    // counts as 0 and is hidden.
    if ((d.kode_unik ?: 0) > 0) Baris("Kode unik", "+${d.kode_unik}")
    Baris("Modal ${d.supplier ?: "supplier"}", rupiah(d.modal))
    Baris("Untung", rupiah(d.laba), highlight = true)
    Baris("Dipesan", waktuPendek(d.dibuat))
    d.batas_bayar?.let { Baris("Batas bayar", waktuPendek(it)) }
    d.lapor_at?.let { Baris("Lapor transfer", waktuPendek(it)) }
    d.dibayar_at?.let { Baris("Dikonfirmasi", waktuPendek(it)) }
    d.selesai?.let { Baris("Selesai", waktuPendek(it)) }
    if (!d.pesan_vendor.isNullOrBlank()) {
        // The rc value is appended only when it is non-null, for example message "Gagal" with rc 7
        // gives "Gagal (rc 7)".
        Baris("Pesan sistem", d.pesan_vendor + (d.rc?.let { " (rc $it)" } ?: ""))
    }
    d.refund_catatan?.let { Baris("Catatan refund", it) }
    // Only an explicit true shows the test-mode row; null and false hide it.
    if (d.testing == true) Baris("Mode", "Tes (gak motong saldo)")
}
