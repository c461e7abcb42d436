/*
 * Shows a white "Riwayat Transaksi" text button only when a callback for it is supplied.
 */
package com.welratix.hr.ui.umum

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
internal fun PpobRiwayatButton(onRiwayat: (() -> Unit)?) {
    // Passing null leaves the button out entirely rather than showing it disabled.
    if (onRiwayat != null) {
        TextButton(
            onClick = onRiwayat,
        ) {
            Text("Riwayat Transaksi", color = Color.White)
        }
    }
}
