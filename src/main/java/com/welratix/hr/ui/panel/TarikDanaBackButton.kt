/*
 * Draws the back control for the TarikDana flow, an icon button that calls onBack when tapped.
 */
package com.welratix.hr.ui.panel

import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.welratix.hr.ui.theme.Emerald600

@Composable
internal fun TarikDanaBackButton(onBack: () -> Unit) {
    IconButton(onClick = onBack) {
        // Uses the same bold 25sp emerald glyph as the investor screen.
        Text("‹", fontSize = 25.sp, fontWeight = FontWeight.Bold, color = Emerald600)
    }
}
