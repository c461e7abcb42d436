/*
 * Shows a form for creating or changing the login password, optionally collecting an email in the
 * same step. The password, repeat, old-password and email entries are saveable state, and each
 * edit clears the error message. On every recomposition the screen recomputes whether the form is
 * valid, and that result enables the save button. Pressing it launches a coroutine that calls the
 * auth repository; on success it refreshes the stored account and calls onSelesai, and on failure
 * it shows the returned message. A reusable password field with a show/hide toggle backs all three
 * password inputs.
 */
package com.welratix.hr.ui.login

import android.util.Patterns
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.welratix.hr.data.ApiResult
import com.welratix.hr.data.AppContainer
import com.welratix.hr.ui.theme.Red600
import com.welratix.hr.ui.theme.Slate500
import kotlinx.coroutines.launch

/** Kolom password dengan toggle tampil/sembunyi. */
@Composable
fun KolomPassword(
    nilai: String,
    onUbah: (String) -> Unit,
    label: String,
    modifier: Modifier = Modifier.fillMaxWidth(),
    isError: Boolean = false,
    enabled: Boolean = true,
) {
    // The toggle state is saveable, so a field the user revealed stays revealed after rotation;
    // every field starts hidden.
    var lihat by rememberSaveable { mutableStateOf(false) }
    // Input is cut to its first 100 characters before reaching onUbah, so a pasted 150-character
    // string stores only 100.
    OutlinedTextField(
        value = nilai, onValueChange = { onUbah(it.take(100)) }, modifier = modifier, enabled = enabled,
        label = { Text(label) }, singleLine = true,
        visualTransformation = if (lihat) VisualTransformation.None else PasswordVisualTransformation(),
        isError = isError,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
        trailingIcon = {
            IconButton(onClick = { lihat = !lihat }) {
                // The icon shows the action a tap would take: while the text is visible it offers
                // VisibilityOff, meaning hide.
                Icon(if (lihat) Icons.Filled.VisibilityOff else Icons.Filled.Visibility, contentDescription =
                    if (lihat) "Sembunyikan password" else "Lihat password")
            }
        },
    )
}

/**
 * Buat / ganti password login. [wajib] = password harus dibuat (tanpa password lama);
 * [mintaEmail] = sekaligus meminta email.
 */
@Composable
fun PasswordScreen(
    container: AppContainer,
    wajib: Boolean,
    mintaEmail: Boolean,
    onSelesai: () -> Unit,
    onBatal: () -> Unit,
) {
    // These entries are saveable, so typed values survive configuration changes.
    var lama by rememberSaveable { mutableStateOf("") }
    var baru by rememberSaveable { mutableStateOf("") }
    var ulang by rememberSaveable { mutableStateOf("") }
    var email by rememberSaveable { mutableStateOf("") }
    // Not saved: a recreated screen has no running request that could reset it.
    var loading by remember { mutableStateOf(false) }
    // The error is saved so a failure message stays visible after the screen is recreated.
    var error by rememberSaveable { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()

    // When no email is requested this is true without checking, so it never blocks saving.
    val emailValid = !mintaEmail || Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()
    // For example, with wajib false, an empty old password blocks saving even if baru and ulang
    // are both "abcd1234"; a seven-character baru also fails.
    val canSave = baru.length >= 8 && baru == ulang && emailValid && (wajib || lama.isNotEmpty())

    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).imePadding().padding(24.dp),
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start,
    ) {
        Spacer(Modifier.height(24.dp))
        Text(if (wajib) "Buat password" else "Ganti password", fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.headlineSmall)
        Spacer(Modifier.height(6.dp))
        Text("Berikutnya masuk pakai email / No HP + password ini. Minimal 8 karakter, campur huruf dan angka supaya aman.",
            color = Slate500)
        Spacer(Modifier.height(24.dp))

        // Edits are trimmed and capped at 191 characters on every keystroke, so leading or
        // trailing spaces can never be typed.
        if (mintaEmail) {
            OutlinedTextField(
                value = email, onValueChange = { email = it.trim().take(191); error = null }, modifier = Modifier.fillMaxWidth(), singleLine = true,
                label = { Text("Email") },
                supportingText = { Text("Email untuk masuk.") },
                isError = email.isNotEmpty() && !emailValid,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
            )
            Spacer(Modifier.height(8.dp))
        }

        // The old password is asked only when changing; in the create case aturPassword receives
        // lama as null.
        if (!wajib) {
            KolomPassword(nilai = lama, onUbah = { lama = it; error = null }, label = "Password lama")
            Spacer(Modifier.height(12.dp))
        }
        KolomPassword(nilai = baru, onUbah = { baru = it; error = null }, label = "Password baru",
            isError = baru.isNotEmpty() && baru.length < 8)
        // This hint applies the same eight-character rule that canSave enforces, but only once
        // something is typed.
        if (baru.isNotEmpty() && baru.length < 8) Text("Minimal 8 karakter.", color = Red600, style = MaterialTheme.typography.bodySmall)
        Spacer(Modifier.height(12.dp))
        KolomPassword(nilai = ulang, onUbah = { ulang = it; error = null }, label = "Ulangi password baru",
            isError = ulang.isNotEmpty() && ulang != baru)
        if (ulang.isNotEmpty() && ulang != baru) Text("Password tidak sama.", color = Red600, style = MaterialTheme.typography.bodySmall)

        // The server message stays until any field is edited, because every onUbah and the email
        // handler reset error.
        error?.let { Spacer(Modifier.height(10.dp)); Text(it, color = Red600) }
        Spacer(Modifier.height(20.dp))

        // The loading check in onClick guards against a second tap landing before recomposition
        // disables the button.
        Button(
            enabled = canSave && !loading,
            onClick = {
                if (loading) return@Button
                loading = true; error = null
                scope.launch {
                    // Email is sent only when requested, and the repeat entry goes along with the
                    // new password.
                    when (val r = container.authRepository.aturPassword(baru, ulang, lama = if (wajib) null else lama, email = if (mintaEmail) email else null)) {
                        is ApiResult.Success -> {
                            // The account is refreshed only when the response carries one;
                            // onSelesai runs either way.
                            r.data.akun?.let { container.perbaruiAkun(it) }
                            onSelesai()
                        }
                        is ApiResult.Error -> error = r.message
                    }
                    // This reset runs after both outcomes, including after onSelesai has been
                    // called.
                    loading = false
                }
            },
            modifier = Modifier.fillMaxWidth().height(48.dp),
        ) {
            // While the request runs, the spinner replaces the label inside the fixed 48 dp
            // button.
            if (loading) CircularProgressIndicator(modifier = Modifier.size(20.dp), color = Color.White, strokeWidth = 2.dp)
            else Text("Simpan password")
        }
        // Both labels use the same onBatal callback; only the wording changes with wajib.
        TextButton(onClick = onBatal) { Text(if (wajib) "Keluar" else "Batal") }
    }
}
