/*
 * Shows the Acc button's content, swapping the label for a small white spinner while the shared
 * proses flag is true.
 */
package com.welratix.hr.ui.owner

import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Isi tombol Acc: spinner kecil saat [proses], label "Acc" saat siap.
 */
@Composable
private fun KartuBayarAccContent(proses: MutableState<Boolean>) {
    // Reading proses.value here makes this recompose whenever the caller flips the flag, so no
    // other wiring is needed to switch views.
    if (proses.value) {
        CircularProgressIndicator(
            modifier = Modifier.size(18.dp),
            color = Color.White,
            strokeWidth = 2.dp,
        )
    } else {
        Text("Acc")
    }
}
