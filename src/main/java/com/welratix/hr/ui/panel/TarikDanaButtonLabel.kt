package com.welratix.hr.ui.panel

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
import com.welratix.hr.ui.common.rupiah

/**
 * Label tombol tarik dana: indikator saat sibuk, selain itu teks nominal
 * atau ajakan mengisi nominal.
 *
 * Ber-`RowScope`: dipanggil dari content `Button`.
 */
@Composable
internal fun RowScope.TarikDanaButtonLabel(
    n: Long,
    minTarik: Long,
    sibuk: MutableState<Boolean>,
) {
    // While sibuk, the spinner replaces the text whatever n is. The minimum is inclusive: with
    // minTarik 50000, an n of 50000 already shows the amount.
    if (sibuk.value) CircularProgressIndicator(Modifier.size(18.dp), color = Color.White, strokeWidth = 2.dp)
    else Text(if (n >= minTarik) "Tarik ${rupiah(n)}" else "Isi nominal dulu", fontWeight = FontWeight.Bold, maxLines = 1)
}
