/*
 * Draws a small rounded tile with a bold value above a one-line label, tinted from the given color
 * at 12% alpha; it holds no state.
 */
package com.welratix.hr.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
fun StatChip(angka: String, label: String, color: Color) {
    // Clip comes before background so the tint fills only the rounded shape, and padding comes
    // after it so the tint also covers the padded area; chips are at least 72dp wide.
    Column(
        modifier = Modifier
            .widthIn(min = 72.dp)
            .clip(MaterialTheme.shapes.medium)
            .background(color.copy(alpha = 0.12f))
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(angka, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold, color = color)
        // The label uses the theme's muted color, not the given one, and is held to one line.
        Text(label, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 1)
    }
}
