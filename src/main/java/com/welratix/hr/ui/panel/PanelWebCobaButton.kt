/*
 * Refresh icon button that bumps a shared integer counter. Whatever composable reads that counter
 * sees a changed value on each tap.
 */
package com.welratix.hr.ui.panel

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState

@Composable
internal fun PanelWebCobaButton(coba: MutableIntState) {
    // The counter only ever rises, so each tap yields a value never seen before.
    IconButton(onClick = { coba.intValue++ }) {
        Icon(Icons.Default.Refresh, contentDescription = "Muat ulang")
    }
}
