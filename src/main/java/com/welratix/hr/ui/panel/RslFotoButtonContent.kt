/*
 * Draws the inside of the photo-proof button. It shows a small add-photo icon, a gap, and a
 * one-line label that reads the shared foto state, so choosing an image switches the text to the
 * selected mark on the next recomposition.
 */
package com.welratix.hr.ui.panel

import android.net.Uri
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddPhotoAlternate
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun RowScope.RslFotoButtonContent(foto: MutableState<Uri?>) {
    // The icon has a null content description, so the label text alone carries the meaning for
    // accessibility.
    Icon(
        Icons.Filled.AddPhotoAlternate,
        null,
        Modifier.size(18.dp),
    )
    Spacer(Modifier.width(6.dp))
    Text(
        if (foto.value != null) {
            "Foto bukti dipilih ✓"
        } else {
            "Lampirkan foto bukti (opsional)"
        },
        maxLines = 1,
    )
}
