/*
 * Drives a one-screen OTP flow in three modes: registration, password reset and login by code. All
 * state lives in an OtpViewModel that is keyed per mode. The composable shows its fields, writes
 * user input back into them, calls kirim to request a code and calls verifikasi to check it.
 * vm.tahapKode picks between the input stage and the code stage. A successful verifikasi passes
 * the LoginResponse on to onSukses.
 */
package com.welratix.hr.ui.login

import android.util.Patterns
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
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.LoginResponse
import com.welratix.hr.ui.theme.Emerald600
import com.welratix.hr.ui.theme.Red600
import com.welratix.hr.ui.theme.Slate500

@Composable
fun OtpScreen(
    container: AppContainer,
    mode: ModeOtp,
    hpAwal: String,
    onKembali: () -> Unit,
    onSukses: (LoginResponse) -> Unit,
) {
    // key: tiap mode punya instance ViewModel sendiri.
    val vm: OtpViewModel = viewModel(
        key = "otp-$mode",
        factory = viewModelFactory {
            // The factory only runs when no ViewModel exists yet under this key, so container,
            // hpAwal and mode are captured once; a later hpAwal passed to an existing instance is
            // ignored.
            initializer { OtpViewModel(container.authRepository, hpAwal, mode) }
        },
    )

    // Langsung otomatis minta kode untuk login via HP/email yang udah
    // terdaftar - nggak nunggu user mencet tombol.
    LaunchedEffect(Unit) {
        // LaunchedEffect(Unit) runs again whenever the screen re-enters composition, e.g. after
        // rotation, while the ViewModel survives; the tahapKode check stops it from sending a
        // second code once the code stage is reached.
        if (mode == ModeOtp.MASUK && !vm.tahapKode && vm.idValid) vm.kirim()
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .imePadding()
            .padding(20.dp),
    ) {
        // In MASUK the back arrow always leaves via onKembali, since that mode has no change-data
        // step; in the other modes on the code stage it calls gantiNomor instead of leaving.
        IconButton(onClick = {
            if (vm.tahapKode && mode != ModeOtp.MASUK) vm.gantiNomor() else onKembali()
        }) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Kembali")
        }

        Spacer(Modifier.height(8.dp))
        Text(
            when (mode) {
                ModeOtp.DAFTAR -> "Daftar MyWelratix"
                ModeOtp.LUPA_PIN -> "Lupa password"
                ModeOtp.MASUK -> "Masuk pakai kode OTP"
            },
            style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold,
        )
        Spacer(Modifier.height(6.dp))
        Text(
            when (mode) {
                ModeOtp.DAFTAR -> "Gratis. Kode OTP dikirim ke email kamu untuk memastikan datanya benar."
                ModeOtp.LUPA_PIN -> "Masukkan email atau No HP akun kamu. Kode OTP dikirim ke email terdaftar, lalu kamu bisa buat password baru."
                ModeOtp.MASUK -> "Kode OTP dikirim ke email terdaftar (atau WhatsApp kalau belum ada email). Akun yang belum punya password akan diminta membuatnya."
            },
            color = Slate500,
        )
        Spacer(Modifier.height(24.dp))

        // Input stage: collect identity data until a code is sent; the else branch is the
        // code-entry stage.
        if (!vm.tahapKode) {
            if (mode == ModeOtp.DAFTAR) {
                OutlinedTextField(
                    value = vm.nama,
                    onValueChange = { vm.nama = it.take(100) },
                    label = { Text("Nama lengkap") },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Words),
                    modifier = Modifier.fillMaxWidth(),
                )
                Spacer(Modifier.height(12.dp))
            }
            if (mode == ModeOtp.DAFTAR) {
                OutlinedTextField(
                    value = vm.email,
                    onValueChange = { vm.email = it.trim().take(191) },
                    label = { Text("Email") },
                    placeholder = { Text("nama@contoh.example") },
                    supportingText = { Text("Kode OTP dikirim ke sini. Pastikan email aktif.") },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                    modifier = Modifier.fillMaxWidth(),
                )
                Spacer(Modifier.height(4.dp))
                OutlinedTextField(
                    value = vm.noHp,
                    onValueChange = { v ->
                        vm.noHp = v.filter { it.isDigit() || it == '+' }.take(16)
                    },
                    label = { Text("No. handphone") },
                    placeholder = { Text("Isi No HP atau Email (atau keduanya). Ini dipakai untuk konfirmasi pembayaran.") },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                    modifier = Modifier.fillMaxWidth(),
                )
                Spacer(Modifier.height(12.dp))
                // Error only shows once something is typed, so an empty field is not marked red; 7
                // characters is an error, 8 is not.
                KolomPassword(
                    nilai = vm.password,
                    onUbah = { vm.password = it },
                    label = "Password (min. 8 karakter)",
                    isError = vm.password.isNotEmpty() && vm.password.length < 8,
                )
                Spacer(Modifier.height(12.dp))
                KolomPassword(
                    nilai = vm.ulangPassword,
                    onUbah = { vm.ulangPassword = it },
                    label = "Ulangi password",
                    isError = vm.ulangPassword.isNotEmpty() && vm.ulangPassword != vm.password,
                )
                // Same condition as the isError on the confirmation field, so the red border and
                // this message appear together.
                if (vm.ulangPassword.isNotEmpty() && vm.ulangPassword != vm.password) {
                    Text("Password tidak sama.", color = Red600, style = MaterialTheme.typography.bodySmall)
                }
            } else {
                // Outside DAFTAR, noHp holds either an email or a phone number, so it is only
                // trimmed and capped, with no digit filter.
                OutlinedTextField(
                    value = vm.noHp,
                    onValueChange = { vm.noHp = it.trim().take(191) },
                    label = { Text("Email atau No. HP terdaftar") },
                    placeholder = { Text("nama@contoh.example / 08xxxxxxxxxx") },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                    modifier = Modifier.fillMaxWidth(),
                )
            }
            vm.error?.let {
                Spacer(Modifier.height(10.dp))
                Text(it, color = Red600)
            }
            // Set by the ViewModel when the email or number already has an account; the button
            // reuses onKembali to leave this screen.
            if (vm.sudahTerdaftar) {
                // Email/HP udah terdaftar - tawarkan kembali untuk masuk
                // dengan akun yang sudah ada.
                Spacer(Modifier.height(10.dp))
                OutlinedButton(
                    onClick = onKembali,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(48.dp),
                ) { Text("Masuk sebagai akun yang sudah terdaftar") }
            }
            Spacer(Modifier.height(20.dp))
            // Outside DAFTAR only idValid matters. In DAFTAR it also needs a trimmed name of at
            // least 2 characters, an email matching Patterns.EMAIL_ADDRESS, no '@' in noHp, a
            // password of at least 8 characters and an identical confirmation. E.g. "abcdefgh"
            // with confirmation "abcdefg" keeps the button disabled.
            val bisaKirim = vm.idValid &&
                (mode != ModeOtp.DAFTAR || (
                    vm.nama.trim().length >= 2 &&
                        Patterns.EMAIL_ADDRESS.matcher(vm.email.trim()).matches() &&
                        !vm.noHp.contains('@') &&
                        vm.password.length >= 8 &&
                        vm.password == vm.ulangPassword))
            Button(
                onClick = vm::kirim,
                enabled = bisaKirim && !vm.loading,
                modifier = Modifier.fillMaxWidth().height(48.dp),
            ) {
                // The spinner takes the label's place inside the button, so the button keeps its
                // size while loading.
                if (vm.loading) CircularProgressIndicator(Modifier.size(20.dp), color = Color.White, strokeWidth = 2.dp)
                else Text("Kirim kode OTP")
            }
        } else {
            vm.info?.let {
                Text(it, color = Emerald600)
                Spacer(Modifier.height(16.dp))
            }
            OutlinedTextField(
                value = vm.kode,
                onValueChange = { v ->
                    vm.kode = v.filter { it.isDigit() }.take(6)
                    if (vm.kode.length == 6) vm.verifikasi(mode, onSukses)
                },
                label = { Text("Kode OTP") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                modifier = Modifier.fillMaxWidth(),
            )
            vm.error?.let {
                Spacer(Modifier.height(10.dp))
                Text(it, color = Red600)
            }
            Spacer(Modifier.height(20.dp))
            // The button needs exactly 6 digits; fewer keeps it disabled.
            val bisaVerifikasi = vm.kode.length == 6 && !vm.loading
            Button(
                onClick = { vm.verifikasi(mode, onSukses) }, enabled = bisaVerifikasi,
                modifier = Modifier.fillMaxWidth().height(48.dp),
            ) {
                if (vm.loading) CircularProgressIndicator(Modifier.size(20.dp), color = Color.White, strokeWidth = 2.dp)
                else Text("Verifikasi")
            }
            Spacer(Modifier.height(8.dp))
            // Resend stays disabled until hitungMundur reaches 0, and the label shows the seconds
            // left. e.g. with 30 it reads "Kirim ulang kode (30 dtk)".
            TextButton(onClick = vm::kirim, enabled = vm.hitungMundur == 0 && !vm.loading) {
                Text(
                    if (vm.hitungMundur > 0) "Kirim ulang kode (${vm.hitungMundur} dtk)"
                    else "Kirim ulang kode",
                )
            }
            // MASUK has no change-data link here; it leaves through the back arrow instead.
            if (mode != ModeOtp.MASUK) {
                TextButton(onClick = vm::gantiNomor) {
                    Text(if (mode == ModeOtp.DAFTAR) "Ubah data" else "Ganti email / nomor")
                }
            }
        }
    }
}
