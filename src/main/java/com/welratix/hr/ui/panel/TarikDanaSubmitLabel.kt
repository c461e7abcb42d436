/*
 * Fills a button row with a small white spinner while sibuk is true and with the bold "Konfirmasi"
 * label otherwise. The flag comes from caller-owned state.
 */
package com.welratix.hr.ui.panel

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
internal fun RowScope.TarikDanaSubmitLabel(sibukState: MutableState<Boolean>) {
    val sibuk by sibukState
    // Reading through the delegate subscribes this composable, so flipping the state recomposes
    // only this label.
    if (sibuk) {
        // At 18dp with a 2dp stroke, the spinner stays near text height.
        CircularProgressIndicator(
            modifier = Modifier.size(18.dp),
            strokeWidth = 2.dp,
            color = Color.White,
        )
    } else {
        Text("Konfirmasi", fontWeight = FontWeight.Bold)
    }
}
