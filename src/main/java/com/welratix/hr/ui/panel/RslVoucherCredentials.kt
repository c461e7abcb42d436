/*
 * Shows a just-created voucher's username and password in bold monospace, with a button that sends
 * both to bagikan as a fixed three-line text.
 */
package com.welratix.hr.ui.panel

import android.content.Context
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight

/* ====================
 * RSL — kredensial voucher yang baru dibuat
 * ===================== */

@Composable
internal fun RslVoucherCredentials(
    u: String,
    pw: String,
    context: Context,
) {
    // Both values are shown exactly as given, with no masking of the password.
    Text(
        "Username: $u", fontWeight = FontWeight.Bold,
        fontFamily = FontFamily.Monospace,
    )
    Text(
        "Password: $pw", fontWeight = FontWeight.Bold,
        fontFamily = FontFamily.Monospace,
    )
    // Bagikan kredensial voucher
    TextButton(onClick = {
        bagikan(
            context,
            "Voucher WiFi Contoh\nUsername: $u\nPassword: $pw",
        )
    }) { Text("Bagikan") }
}
