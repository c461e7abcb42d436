/*
 * Renders a back-arrow button that calls the given onBack lambda when tapped, so navigation is
 * left to the caller.
 */
package com.welratix.hr.ui.pelanggan

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

@Composable
fun PelangganDetailTombolKembali(onBack: () -> Unit) {
    IconButton(onClick = onBack) {
        Icon(Icons.Filled.ArrowBack, contentDescription = "Kembali")
    }
}
