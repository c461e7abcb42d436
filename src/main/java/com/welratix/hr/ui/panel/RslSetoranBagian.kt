/*
 * Parts of the deposit screen: transfer instructions with a copy button, the contents of the
 * submit button, and the list of past deposits. Each part reads DTO fields and shows a dash, or
 * nothing, where a field is null. The button contents only read the busy and mode state, which the
 * caller owns and changes.
 */
package com.welratix.hr.ui.panel

import android.content.Context
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.welratix.hr.data.models.RslInstruksiDto
import com.welratix.hr.data.models.RslSetoranResponse
import com.welratix.hr.ui.common.BarisInfo
import com.welratix.hr.ui.common.labelMetode
import com.welratix.hr.ui.common.rupiah
import com.welratix.hr.ui.common.salin
import com.welratix.hr.ui.common.tanggalPendek
import com.welratix.hr.ui.common.waktuPendek
import com.welratix.hr.ui.theme.Slate500

/** Instruksi transfer setoran: jumlah, rekening tujuan (bisa disalin) dan batas waktu. */
@Composable
internal fun KartuInstruksi(instruksi: RslInstruksiDto, context: Context) {
    Text("Transfer ke rekening berikut", fontWeight = FontWeight.Bold)
    BarisInfo("Jumlah", rupiah(instruksi.jumlah), tebal = true)
    BarisInfo("Bank", instruksi.bank ?: "-")
    BarisInfo("No. rekening", instruksi.rekening ?: "-", tebal = true)
    BarisInfo("Atas nama", instruksi.atas_nama ?: "-")
    instruksi.batas?.let { BarisInfo("Bayar sebelum", waktuPendek(it)) }
    // With no account number the copy action still runs, with empty text.
    TextButton(onClick = { salin(context, "Nomor rekening", instruksi.rekening ?: "") }) { Text("Salin no. rekening") }
}

/** Isi tombol kirim setoran: spinner selama sibuk, selain itu label sesuai mode. */
@Composable
internal fun RowScope.LabelKirimSetoran(data: RslSetoranResponse, sibuk: MutableState<Boolean>, mode: MutableState<String>) {
    // The transfer-instruction label needs both mode "otomatis" and mesin exactly true; mesin
    // false or null falls back to the report label.
    if (sibuk.value) CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp, color = Color.White)
    else Text(
        if (mode.value == "otomatis" && data.mesin == true) "Buat instruksi transfer" else "Kirim laporan setoran",
        fontWeight = FontWeight.Bold,
    )
}

/** Riwayat setoran outlet: tanggal, metode, nominal dan status. */
@Composable
internal fun RiwayatSetoran(data: RslSetoranResponse) {
    // A null history draws nothing, with no empty-state message.
    data.riwayat.orEmpty().forEach { r ->
        BarisInfo("${tanggalPendek(r.tanggal)} · ${labelMetode(r.metode)}", rupiah(r.jumlah), tebal = true)
        // Null parts and a blank note are dropped before joining. For example, status "pending"
        // with no jenis and a note of " " gives just "pending".
        Text(
            listOfNotNull(r.status, r.jenis, r.catatan?.takeIf { it.isNotBlank() }).joinToString(" · "),
            style = MaterialTheme.typography.bodySmall, color = Slate500,
        )
    }
}
