/*
 * Supplies the content of the ticket-creation button: a small white spinner while kirim is true,
 * otherwise the bold label text.
 */
package com.welratix.hr.ui.owner

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
fun RowScope.KirimButtonLabel(kirim: MutableState<Boolean>) {
  // Reading kirim.value here subscribes this composable, so it recomposes whenever the flag flips.
  if (kirim.value) {
    CircularProgressIndicator(
      modifier = Modifier.size(18.dp), color = Color.White, strokeWidth = 2.dp,
    )
  } else {
    Text("Buat Tiket", fontWeight = FontWeight.Bold)
  }
}
