/*
 * Back-arrow icon button, tinted Slate100, that calls onBack when tapped and uses "Kembali" as its
 * content description.
 */
package com.welratix.hr.ui.umum

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

import com.welratix.hr.ui.theme.Slate100

@Composable
internal fun TopupScreenBackButton(onBack: () -> Unit) {
    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Kembali", tint = Slate100) }
}
