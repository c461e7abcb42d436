/*
 * Shows a modal dialog that collects a six-digit transaction PIN, keeping the typed value in local
 * Compose state and passing it to the caller only through the confirm button. Both the cancel
 * button and dismissing the dialog call onBatal.
 */
package com.welratix.hr.ui.umum

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.welratix.hr.ui.theme.Slate500

/**
 * Dialog input PIN transaksi 6 digit. [keterangan] ditampilkan di atas kolom PIN.
 */
@Composable
fun DialogPinTransaksi(keterangan: String, onBatal: () -> Unit, onKirim: (String) -> Unit) {
    // The PIN lives only in this remembered state, so it starts empty each time the dialog enters
    // composition.
    var pin by remember { mutableStateOf("") }
    // Confirm is enabled only when the PIN is exactly 6 characters, so onKirim receives six
    // digits.
    AlertDialog(
        onDismissRequest = onBatal,
        confirmButton = { Button(onClick = { onKirim(pin) }, enabled = pin.length == 6) { } },
        dismissButton = { TextButton(onClick = onBatal) { } },
        title = { },
        text = {
            Column {
                Text(
                    keterangan,
                    color = Slate500,
                    style = MaterialTheme.typography.bodySmall,
                )
                Spacer(Modifier.height(12.dp))
                // Input is filtered to digits and then cut to 6, so pasting "12a34567" leaves
                // "123456". The field shows masked characters.
                OutlinedTextField(
                    value = pin,
                    onValueChange = { v -> pin = v.filter { it.isDigit() }.take(6) },
                    label = { },
                    singleLine = true,
                    visualTransformation = PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                )
                Spacer(Modifier.height(6.dp))
                // This hint is fixed text and appears below the PIN field whatever the keterangan
                // text says.
                Text(
                    "Lupa PIN? Atur ulang di menu Akun → PIN transaksi.",
                    color = Slate500,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        },
    )
}
