/*
 * Fills the pay button of an order with one of two contents, based on the shared busy flag: a
 * small white spinner while busy, otherwise bold text giving the order price formatted by rupiah.
 */
package com.welratix.hr.ui.umum

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.welratix.hr.data.models.PpobPesananDto
import com.welratix.hr.ui.common.rupiah

// Isi tombol bayar: indikator putar saat sibuk, selain itu teks harga pesanan.
@Composable
internal fun RowScope.PpobPesananButtonContent(
    pesanan: PpobPesananDto,
    sibuk: MutableState<Boolean>,
) {
    // Reading sibuk.value here means the button content recomposes every time the flag flips.
    if (sibuk.value) {
        CircularProgressIndicator(Modifier.size(18.dp), color = Color.White, strokeWidth = 2.dp)
    } else {
        Text("Bayar pakai Saldo " + rupiah(pesanan.harga), fontWeight = FontWeight.Bold)
    }
}
