/*
 * Chooses the Save button's content from simpanState alone. isiWifiSimpan resets the flag to false
 * once a result arrives.
 */
package com.welratix.hr.ui.pelangganapp

import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** Label tombol Simpan: spinner selama menyimpan. */
@Composable
internal fun IsiWifiSimpanContent(simpanState: MutableState<Boolean>) {
    if (simpanState.value) {
        // Sized 20 dp with a white 2 dp stroke so it fits inside the button where the text would
        // be.
        CircularProgressIndicator(
            modifier    = Modifier.size(20.dp),
            color       = Color.White,
            strokeWidth = 2.dp,
        )
    } else {
        Text("Simpan WiFi")
    }
}
