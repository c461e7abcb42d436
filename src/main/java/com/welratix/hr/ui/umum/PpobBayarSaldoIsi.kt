/*
 * Shows a small white spinner in a row slot while sibuk is true, and otherwise the bold "Bayar
 * pakai Saldo" label.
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

@Composable
private fun RowScope.PpobBayarSaldoIsi(sibuk: MutableState<Boolean>) {
    // Reading sibuk.value here makes this composable recompose whenever the flag flips, which
    // swaps the spinner and the label.
    if (sibuk.value) {
        CircularProgressIndicator(
            modifier = Modifier.size(18.dp), color = Color.White, strokeWidth = 2.dp
        )
    } else {
        Text("Bayar pakai Saldo", fontWeight = FontWeight.Bold)
    }
}
