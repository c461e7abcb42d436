/*
 * Back-arrow icon button that hands each click to the given onBack callback; it keeps no state of
 * its own.
 */
package com.welratix.hr.ui.panel

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

@Composable
internal fun PanelWebBackButton(onBack: () -> Unit) {
    IconButton(onClick = onBack) {
        Icon(Icons.Default.ArrowBack, contentDescription = "Kembali")
    }
}
