/*
 * Lets the user create or change a six-digit transaction PIN. Input is kept in saveable local
 * state. The save button stays disabled until both PIN fields match at full length, and also until
 * the account password is filled when changing directly. Pressing it calls aturPin on the auth
 * repository in a coroutine. Success hands control to onSelesai, while an error message from the
 * repository is shown under the fields until the user edits any of them.
 */
package com.welratix.hr.ui.login

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.welratix.hr.data.ApiResult
import com.welratix.hr.data.AppContainer
import com.welratix.hr.ui.theme.Red600
import com.welratix.hr.ui.theme.Slate500
import kotlinx.coroutines.launch

/** Kolom PIN 6 digit: hanya angka, tersamar. */
@Composable
private fun KolomPin(nilai: String, onUbah: (String) -> Unit, label: String, isError: Boolean = false) {
    // Non-digits are dropped and the result is cut to six characters, so pasting "12a34-5678"
    // leaves "123456"; the field can never hold more than six digits.
    OutlinedTextField(
        value = nilai, onValueChange = { v -> onUbah(v.filter { it.isDigit() }.take(6)) },
        modifier = Modifier.fillMaxWidth(), label = { Text(label) }, singleLine = true, isError = isError,
        visualTransformation = PasswordVisualTransformation(),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
    )
}

/**
 * Buat / ganti PIN transaksi 6 digit. [wajib] = PIN harus dibuat dulu sebelum masuk;
 * [ubahLangsung] = PIN yang sudah ada diganti langsung, dikonfirmasi dengan password akun.
 */
@Composable
fun AturPinScreen(
    container: AppContainer,
    wajib: Boolean,
    onSelesai: () -> Unit,
    onBatal: () -> Unit,
    ubahLangsung: Boolean = false,
) {
    // rememberSaveable keeps typed values, the loading flag and the error across configuration
    // changes such as rotation.
    var pin by rememberSaveable { mutableStateOf("") }
    var ulang by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }
    var loading by rememberSaveable { mutableStateOf(false) }
    var error by rememberSaveable { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()

    // Saving needs 6 digits typed the same twice, plus the account password when [ubahLangsung].
    val canSave = pin.length == 6 && pin == ulang && (!ubahLangsung || password.isNotEmpty())

    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).imePadding().padding(24.dp),
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start,
    ) {
        Spacer(Modifier.height(24.dp))
        Text(if (ubahLangsung) "Ganti PIN transaksi" else "Buat PIN transaksi", fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.headlineSmall)
        Spacer(Modifier.height(6.dp))
        Text("PIN 6 digit ini diminta setiap kali bayar pakai saldo. Jangan bagikan ke siapa pun.",
            color = Slate500)
        Spacer(Modifier.height(24.dp))

        if (ubahLangsung) {
            // Each edit clears the error, so a stale server message disappears as soon as the user
            // corrects input.
            KolomPassword(nilai = password, onUbah = { password = it; error = null }, label = "Password akun")
            Spacer(Modifier.height(12.dp))
        }
        KolomPin(pin, { pin = it; error = null }, "PIN baru (6 digit)")
        Spacer(Modifier.height(12.dp))
        // The mismatch warning waits until six digits are entered, so a confirmation still being
        // typed is not flagged; for example pin "123456" with ulang "12" shows nothing.
        KolomPin(ulang, { ulang = it; error = null }, "Ulangi PIN baru", isError = ulang.length == 6 && ulang != pin)
        if (ulang.length == 6 && ulang != pin) Text("PIN tidak sama.", color = Red600, style = MaterialTheme.typography.bodySmall)

        // The error block, with its spacer, is drawn only while error is non-null.
        error?.let { Spacer(Modifier.height(10.dp)); Text(it, color = Red600) }
        Spacer(Modifier.height(20.dp))

        // The loading check inside onClick repeats the enabled guard, so a second tap that lands
        // before recomposition disables the button cannot start another request.
        Button(
            enabled = canSave && !loading,
            onClick = {
                if (loading) return@Button
                loading = true; error = null
                scope.launch {
                    // The password is sent only for [ubahLangsung]; otherwise it goes as null.
                    when (val r = container.authRepository.aturPin(pin, ulang, if (ubahLangsung) password else null)) {
                        is ApiResult.Success -> onSelesai()
                        is ApiResult.Error -> error = r.message
                    }
                    // loading is reset after either outcome, including after onSelesai, so the
                    // button is usable again if the screen stays shown.
                    loading = false
                }
            },
            modifier = Modifier.fillMaxWidth().height(48.dp),
        ) {
            // While the request runs, the label is replaced by a small white spinner in the same
            // 48.dp button.
            if (loading) CircularProgressIndicator(modifier = Modifier.size(20.dp), color = Color.White, strokeWidth = 2.dp)
            else Text("Simpan PIN")
        }
        // Both labels call the same onBatal; only the wording changes when PIN setup is mandatory.
        TextButton(onClick = onBatal) { Text(if (wajib) "Keluar" else "Batal") }
    }
}
