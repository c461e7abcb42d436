package com.welratix.hr.ui.owner

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.HelpOutline
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.welratix.hr.ui.theme.Emerald600
import com.welratix.hr.ui.theme.Slate500

/** Ikon tombol bantuan / hubungi pelanggan di kartu owner. */
internal val IcHelp: ImageVector get() = Icons.AutoMirrored.Filled.HelpOutline

/**
 * Baris label-nilai untuk kartu rincian owner.
 * [highlight] menebalkan nilai dengan warna hijau (mis. untung), [mono] memakai huruf monospace
 * (mis. nomor ref).
 */
@Composable
internal fun Baris(
    label: String,
    nilai: String,
    highlight: Boolean = false,
    mono: Boolean = false,
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 3.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
    ) {
        Text(
            label,
            modifier = Modifier.weight(1f),
            color = Slate500,
            style = MaterialTheme.typography.bodySmall,
        )
        // Weights 1 : 1.4 as in the pelanggan detail; long values wrap under their own column.
        Text(
            nilai,
            modifier = Modifier.weight(1.4f),
            fontWeight = if (highlight) FontWeight.Bold else FontWeight.Medium,
            color = if (highlight) Emerald600 else MaterialTheme.colorScheme.onSurface,
            fontFamily = if (mono) FontFamily.Monospace else null,
            textAlign = TextAlign.End,
        )
    }
}
