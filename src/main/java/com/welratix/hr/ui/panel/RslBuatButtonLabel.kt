/*
 * Shows the content of a Row, normally a button, as a small white spinner while sibuk is true, or
 * otherwise as a bold one-line label whose wording depends on the mode state.
 */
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

/**
 * Declared on RowScope, so it can only be called inside a Row, such as a Button's content lambda.
 */
@Composable
private fun RowScope.RslBuatButtonLabel(
    n: Int,
    sibuk: MutableState<Boolean>,
    mode: MutableState<String>,
) {
    // Spinner selama proses, selain itu teks tombol
    if (sibuk.value) {
        CircularProgressIndicator(
            modifier = Modifier.size(18.dp),
            color = Color.White,
            strokeWidth = 2.dp,
        )
    } else {
        // Mode "banyak" puts the count in the label, e.g. n = 25 gives "Buat 25 voucher"; any
        // other mode value gives the fixed member label.
        Text(
            // Satu baris saja
            maxLines = 1,
            text = if (mode.value == "banyak") "Buat $n voucher"
            else "Buat voucher member",
            fontWeight = FontWeight.Bold,
        )
    }
}
