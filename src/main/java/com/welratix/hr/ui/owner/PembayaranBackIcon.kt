/*
 * Draws the top bar's back button, which only forwards taps to the caller's onBack.
 */
package com.welratix.hr.ui.owner

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

/** Tombol kembali di top bar. */
@Composable
private fun PembayaranBackIcon(onBack: () -> Unit) {
    IconButton(onClick = onBack) {
        // The auto-mirrored arrow flips to point the other way in right-to-left layouts.
        Icon(Icons.AutoMirrored.Default.ArrowBack, contentDescription = "Kembali")
    }
}
