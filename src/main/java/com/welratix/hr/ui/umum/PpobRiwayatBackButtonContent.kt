/*
 * Back-arrow icon button for the PPOB history top bar, which forwards the click to onBack.
 */
package com.welratix.hr.ui.umum

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

// Tombol kembali pada bilah atas layar riwayat PPOB.
@Composable
internal fun PpobRiwayatBackButtonContent(onBack: () -> Unit) {
    IconButton(onClick = onBack) {
        // "Kembali" is the icon's accessibility description.
        Icon(Icons.AutoMirrored.Filled.ArrowBack, "Kembali")
    }
}
