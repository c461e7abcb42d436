/*
 * Draws a tappable back control: an icon button that passes each tap unchanged to the caller's
 * callback.
 */
package com.welratix.hr.ui.panel

import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.welratix.hr.ui.theme.Emerald600

@Composable
internal fun InvestorScreenBackButton(onClick: () -> Unit) {
    IconButton(onClick = onClick) {
        // The glyph is bold 25sp emerald text, not an icon image.
        Text(
            "‹",
            fontSize = 25.sp,
            fontWeight = FontWeight.Bold,
            color = Emerald600,
        )
    }
}
