/*
 * Draws the password show/hide icon from a boolean state that it only reads, so toggling is left
 * to the caller.
 */
package com.welratix.hr.ui.pelanggan

import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun PelangganDetailIkonLihatPassword(pinTampil: MutableState<Boolean>) {
    // True shows the crossed-out eye and false shows the open eye, while the description stays the
    // same either way.
    Icon(
        if (pinTampil.value) Icons.Filled.VisibilityOff
        else Icons.Filled.Visibility,
        contentDescription = "Lihat password",
        modifier = Modifier.height(18.dp),
    )
}
