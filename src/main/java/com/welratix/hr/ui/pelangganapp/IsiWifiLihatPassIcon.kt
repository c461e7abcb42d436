/*
 * Draws the eye icon for the password field from lihatPassState, which it only reads; the
 * IconButton wrapping it does the toggling.
 */
package com.welratix.hr.ui.pelangganapp

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun IsiWifiLihatPassIcon(lihatPassState: MutableState<Boolean>) {
    Icon(
        imageVector = if (lihatPassState.value) Icons.Filled.VisibilityOff else Icons.Filled.Visibility,
        contentDescription = "Lihat password",
    )
}
