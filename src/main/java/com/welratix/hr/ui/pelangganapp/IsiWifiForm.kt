/*
 * Renders a form for changing the WiFi name and password, with all of its state held in
 * MutableState objects owned by the caller. Each edit writes back to ssidState or passState,
 * truncated, and clears hasilState so an old result disappears. Validation is recomputed from the
 * current values on every recomposition. The Save button only sets konfirmasiState to true,
 * leaving the actual save to whatever observes that flag. While simpanState is true, the button is
 * disabled and shows a spinner.
 */
package com.welratix.hr.ui.pelangganapp

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.welratix.hr.ui.theme.Emerald600
import com.welratix.hr.ui.theme.Red600
import com.welratix.hr.ui.theme.Slate500

@Composable
internal fun IsiWifiForm(
    ssidState: MutableState<String>,
    passState: MutableState<String>,
    hasilState: MutableState<Pair<Boolean, String>?>,
    lihatPassState: MutableState<Boolean>,
    simpanState: MutableState<Boolean>,
    konfirmasiState: MutableState<Boolean>,
) {
    Text("Ganti nama / password WiFi", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
    Spacer(Modifier.height(10.dp))
    // Both values are read once, so the validation, isError and bisaSimpan in this composition all
    // judge the same text.
    val ssidTampil = ssidState.value
    val passTampil = passState.value
    // take(32) caps the SSID at 32 characters, so pasting 40 characters keeps only the first 32.
    OutlinedTextField(
        value         = ssidTampil,
        onValueChange = { ssidState.value = it.take(32); hasilState.value = null },
        modifier      = Modifier.fillMaxWidth(),
        label         = { Text("Nama WiFi baru (SSID)") },
        singleLine    = true,
    )
    Spacer(Modifier.height(10.dp))
    // take(63) caps the password at 63 characters. isError flags only a non-empty value under 8,
    // so an empty field shows no error but still keeps Save disabled.
    OutlinedTextField(
        value         = passTampil,
        onValueChange = { passState.value = it.take(63); hasilState.value = null },
        modifier      = Modifier.fillMaxWidth(),
        label         = { Text("Password baru (min. 8 karakter)") },
        isError       = passTampil.isNotEmpty() && passTampil.length < 8,
        visualTransformation = if (lihatPassState.value) VisualTransformation.None
        else PasswordVisualTransformation(),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
        trailingIcon  = {
            IconButton(onClick = { lihatPassState.value = !lihatPassState.value }) {
                IsiWifiLihatPassIcon(lihatPassState)
            }
        },
        singleLine    = true,
    )
    // Karakter wajib ASCII 32..126.
    fun asciiOk(s: String) = s.all { it.code in 32..126 }
    // An empty SSID is not flagged here. "Wi😀" fails asciiOk because the emoji's UTF-16 chars fall
    // outside 32..126.
    val nameInvalid = ssidTampil.isNotEmpty() && !asciiOk(ssidTampil)
    // The password also fails if trim() changes it, so "abc12345 " is rejected while "abc 12345"
    // is allowed.
    val passInvalid = passTampil.isNotEmpty() && (!asciiOk(passTampil) || passTampil != passTampil.trim())
    if (nameInvalid) {
        Text(
            "Nama WiFi cuma boleh huruf, angka, spasi, dan simbol biasa (tanpa emoji).",
            color = Red600, style = MaterialTheme.typography.bodySmall,
        )
    }
    if (passInvalid) {
        Text(
            "Password cuma boleh huruf, angka, dan simbol biasa, tanpa spasi di awal/akhir.",
            color = Red600, style = MaterialTheme.typography.bodySmall,
        )
    }
    // hasilState holds (success, message). null means there is nothing to show, and each edit
    // above resets it to null.
    hasilState.value?.let { (sukses, pesan) ->
        Spacer(Modifier.height(8.dp))
        Text(pesan, color = if (sukses) Emerald600 else Red600, style = MaterialTheme.typography.bodySmall)
    }
    Spacer(Modifier.height(12.dp))
    // With SSID "Rumah", a password of 7 chars keeps Save disabled and 8 chars enables it, unless
    // a save is running. An all-space SSID also keeps it disabled.
    val bisaSimpan = ssidTampil.isNotBlank() && passTampil.length >= 8 && !nameInvalid && !passInvalid && !simpanState.value
    Button(
        onClick  = { konfirmasiState.value = true },
        modifier = Modifier.fillMaxWidth(),
        enabled  = bisaSimpan,
    ) { IsiWifiSimpanContent(simpanState) }
    Text(
        "Setelah diganti, semua HP akan terputus dan harus menyambung ulang dengan password baru.",
        color = Slate500, style = MaterialTheme.typography.bodySmall,
    )
}
