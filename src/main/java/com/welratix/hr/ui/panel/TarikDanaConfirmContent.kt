/*
 * Shows the success view of the TarikDana flow: an emerald "Berhasil" heading, the caller's
 * message and a full-width "Kembali" button. It emits these children with no layout of its own, so
 * the enclosing layout decides how they are arranged.
 */
package com.welratix.hr.ui.panel

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.welratix.hr.ui.theme.Emerald600

@Composable
internal fun TarikDanaConfirmContent(
    teks: String,
    onBack: () -> Unit,
) {
    Text("Berhasil", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.ExtraBold, color = Emerald600)
    Spacer(Modifier.height(6.dp))
    // teks is shown exactly as passed, with no default or formatting.
    Text(teks)
    Spacer(Modifier.height(12.dp))
    // This is the view's only action; it leaves through the caller's onBack.
    Button(
        onClick = onBack,
        modifier = Modifier.fillMaxWidth().height(48.dp),
        shape = RoundedCornerShape(12.dp),
    ) { Text("Kembali", fontWeight = FontWeight.Bold) }
}
