/*
 * Renders the login form inside a scrollable column and binds every field and button to a
 * LoginViewModel, which holds all the form state, so the screen itself keeps none. The text fields
 * read the view model's properties and write back through its ubah setters. Password login goes
 * through model.login, which is handed onLoginSuccess. Every other path leaves the screen through
 * onBukaOtp with a ModeOtp and a string. The caller supplies the AppContainer, whose
 * authRepository is the only thing the factory passes to the view model.
 */
package com.welratix.hr.ui.login

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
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
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.welratix.hr.R
import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.LoginResponse
import com.welratix.hr.ui.common.BentukKartu
import com.welratix.hr.ui.common.garisKartu
import com.welratix.hr.ui.common.warnaKartu
import com.welratix.hr.ui.theme.Red600
import com.welratix.hr.ui.theme.Slate500

@Composable
fun LoginScreen(
    container: AppContainer,
    onLoginSuccess: (LoginResponse) -> Unit,
    onBukaOtp: (ModeOtp, String) -> Unit,
) {
    // The factory runs only when no LoginViewModel exists yet for the current ViewModelStoreOwner.
    // On recomposition and configuration change the existing instance, with its typed input and
    // loading flag, is returned, so a different container passed later is not picked up.
    val model: LoginViewModel = viewModel(
        factory = viewModelFactory { initializer { LoginViewModel(container.authRepository) } },
    )

    // Modifier order matters here. verticalScroll makes the whole content scrollable on short
    // screens. imePadding after it adds the keyboard height as padding inside the scrolled
    // content, so the fields can be scrolled clear of the keyboard. padding last insets everything
    // by 24 dp.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .imePadding()
            .padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(
            painter = painterResource(R.drawable.logo_welratix),
            contentDescription = "Arunet — PT Arunet Media Persada",
            modifier = Modifier.size(130.dp),
        )
        Text(
            "MyArunet",
            style = MaterialTheme.typography.headlineSmall,
            fontWeight = FontWeight.Bold,
        )
        Spacer(Modifier.height(4.dp))
        Text(
            "Bayar tagihan WiFi, pulsa & token listrik,\ndan urusan Arunet lainnya dalam satu aplikasi.",
            color = Slate500,
            style = MaterialTheme.typography.bodyMedium,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(24.dp))

        // Kartu masuk
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = BentukKartu,
            colors = warnaKartu(),
            border = garisKartu(),
        ) {
            Column(modifier = Modifier.padding(20.dp)) {
                // This field is bound to model.noHp, the same value the OTP buttons below forward.
                // Whatever is typed here, email or number, is what onBukaOtp receives.
                OutlinedTextField(
                    value = model.noHp,
                    onValueChange = model::ubahNoHp,
                    label = { Text("Email") },
                    placeholder = { Text("nama@gmail.com") },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                    modifier = Modifier.fillMaxWidth(),
                )
                Spacer(Modifier.height(12.dp))
                KolomPassword(
                    nilai = model.password,
                    onUbah = model::ubahPassword,
                    label = "Password",
                )

                // The error text and its spacer appear only while errorMessage is non-null, so
                // both vanish together once it becomes null.
                model.errorMessage?.let {
                    Spacer(Modifier.height(10.dp))
                    Text(it, color = Red600, style = MaterialTheme.typography.bodySmall)
                }
                // Bila ada arahan OTP, tawarkan masuk lewat kode OTP ke nomor tersebut.
                model.arahOtp?.let {
                    Spacer(Modifier.height(6.dp))
                    // Unlike the lower OTP links, this button passes the arahOtp value rather than
                    // the typed noHp. It opens the OTP flow in MASUK mode for the string held in
                    // arahOtp.
                    OutlinedButton(
                        onClick = { onBukaOtp(ModeOtp.MASUK, it) },
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        Text("Daftar akun sekarang", fontWeight = FontWeight.Bold)
                    }
                }
                Spacer(Modifier.height(16.dp))
                // The button is disabled while formValid is false or loading is true, which stops
                // repeated taps from starting a second login. onLoginSuccess is passed into login,
                // so the view model, not the screen, decides when to call it with a LoginResponse.
                Button(
                    onClick = { model.login(onLoginSuccess) },
                    enabled = model.formValid && !model.loading,
                    modifier = Modifier.fillMaxWidth().height(48.dp),
                ) {
                    if (model.loading) {
                        // While loading, a 20 dp white spinner replaces the label, and the
                        // button's fixed 48 dp height keeps its size from changing.
                        CircularProgressIndicator(
                            modifier = Modifier.size(20.dp),
                            color = Color.White,
                            strokeWidth = 2.dp,
                        )
                    } else {
                        Text("Masuk")
                    }
                }
                // Masuk pakai kode OTP atau lupa PIN lewat OTP.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top,
                ) {
                    // Both links forward model.noHp exactly as typed, even when it is blank. Only
                    // the ModeOtp differs: MASUK here, and LUPA_PIN for the password link.
                    TextButton(onClick = { onBukaOtp(ModeOtp.MASUK, model.noHp) }) {
                        Text("Masuk pakai kode OTP")
                    }
                    TextButton(onClick = { onBukaOtp(ModeOtp.LUPA_PIN, model.noHp) }) {
                        Text("Lupa password?", fontWeight = FontWeight.Bold)
                    }
                }
            }
        }

        Spacer(Modifier.height(16.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Belum punya akun?", color = Slate500)
        }
        Spacer(Modifier.height(8.dp))
        // Registration also goes through the OTP flow, in DAFTAR mode, carrying whatever is
        // currently in the field above.
        OutlinedButton(
            onClick = { onBukaOtp(ModeOtp.DAFTAR, model.noHp) },
            modifier = Modifier.fillMaxWidth().height(48.dp),
        ) {
            Text("Daftar dengan No HP", fontWeight = FontWeight.Bold)
        }
        Spacer(Modifier.height(12.dp))
        // This hint points users who have a number on file but no account to the OTP login link
        // rather than to the registration button.
        Text(
            "Pelanggan WiFi Arunet yang belum punya akun: pilih " +
                "\"Masuk pakai kode OTP\" dengan No HP yang terdaftar di tagihan.",
            color = Slate500,
            style = MaterialTheme.typography.bodySmall,
            textAlign = TextAlign.Center,
        )
    }
}
