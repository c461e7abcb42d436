/*
 * Back button for the detail screen; tapping it just calls onBack.
 */
package com.welratix.hr.ui.owner

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

/** Tombol kembali layar detail. */
@Composable
internal fun OwnerPpobDetailBackButton(onBack: () -> Unit) {
    IconButton(onClick = onBack) { OwnerPpobBackIcon() }
}
