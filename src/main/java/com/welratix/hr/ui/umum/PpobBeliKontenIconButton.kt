/*
 * Wraps an outlined receipt icon in an icon button that passes each tap to onClick.
 */
package com.welratix.hr.ui.umum

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ReceiptLong
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

@Composable
private fun PpobBeliKontenIconButton(onClick: () -> Unit) {
    IconButton(
        onClick = onClick,
    ) {
        // The content description gives screen readers a label for this icon-only button.
        Icon(Icons.Outlined.ReceiptLong, contentDescription = "Tagihan & pulsa (segera)")
    }
}
