/*
 * Fills a button row with either a small white spinner or a bold label, chosen by the busy flag it
 * is given.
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
internal fun RowScope.PpobBeliKontenButtonContent(pasca: Boolean, sibuk: MutableState<Boolean>) {
    // While a request is in flight, show a spinner instead of the label
    if (sibuk.value) {
        // Reading sibuk.value here makes this recompose whenever the flag changes, and the 18dp
        // size keeps the spinner small inside the row.
        CircularProgressIndicator(
            modifier = Modifier.size(18.dp),
            color = Color.White,
            strokeWidth = 2.dp,
        )
    } else {
        // The label text depends only on pasca, while sibuk only decides whether any label is
        // shown.
        Text(
            text = if (pasca) "Cek Tagihan" else "Lanjut",
            fontWeight = FontWeight.Bold,
        )
    }
}
