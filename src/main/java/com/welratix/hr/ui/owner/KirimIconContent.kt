/*
 * Composable function object for a send button icon that shows a small 20dp spinner while the
 * shared kirim flag is true. Otherwise it shows an indigo send icon labelled "Kirim".
 */
package com.welratix.hr.ui.owner

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.welratix.hr.ui.theme.Indigo600

private class KirimIconContent(private val kirim: MutableState<Boolean>) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Reading kirim.value here subscribes this content, so flipping the flag recomposes it and
        // swaps the icon.
        if (kirim.value) {
            CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
        } else {
            Icon(Icons.AutoMirrored.Filled.Send, contentDescription = "Kirim", tint = Indigo600)
        }
    }
}
