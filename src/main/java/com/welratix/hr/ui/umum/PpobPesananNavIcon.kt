/*
 * Back button that calls onBack when tapped. The auto-mirrored arrow flips in right-to-left
 * layouts, and "Kembali" is its content description.
 */
package com.welratix.hr.ui.umum

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

@Composable
internal fun PpobPesananNavIcon(onBack: () -> Unit) {
    IconButton(onClick = onBack, content = {
        Icon(Icons.AutoMirrored.Rounded.ArrowBack, "Kembali")
    })
}
