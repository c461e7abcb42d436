/*
 * Holds the login form state as Compose state and sends it to AuthRepository.masuk. Edits go
 * through ubahNoHp and ubahPassword, which trim and cap the input and clear any old error. login
 * runs only when the form is valid and idle, then either passes the response to the caller or sets
 * errorMessage and possibly arahOtp.
 */
package com.welratix.hr.ui.login

import android.util.Patterns
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welratix.hr.data.ApiResult
import com.welratix.hr.data.AuthRepository
import com.welratix.hr.data.models.LoginResponse
import kotlinx.coroutines.launch

class LoginViewModel(private val auth: AuthRepository) : ViewModel() {

    var noHp by mutableStateOf("");      private set
    var password by mutableStateOf("");     private set
    var loading by mutableStateOf(false);    private set
    var errorMessage by mutableStateOf<String?>(null); private set

    /** Nomor tujuan layar OTP; diisi kalau server minta buat password atau OTP. */
    var arahOtp by mutableStateOf<String?>(null); private set

    /**
     * Any edit clears the previous error, so a stale message does not stay under changed input.
     */
    fun ubahNoHp(v: String) { noHp = v.trim().take(191); errorMessage = null }
    fun ubahPassword(v: String)  { password = v.take(100); errorMessage = null }

    /** Isian saat ini berupa email. */
    private val pakaiEmail get() = noHp.contains('@')

    /**
     * Input with '@' must match the email pattern; otherwise only digits count, so "0812-3456" (8
     * digits) fails while "081234567" (9 digits) passes.
     */
    val loginValid: Boolean
        get() = if (pakaiEmail) Patterns.EMAIL_ADDRESS.matcher(noHp).matches()
                else noHp.count(Char::isDigit) >= 9
    val formValid get() = loginValid && password.isNotEmpty()

    fun login(onSukses: (LoginResponse) -> Unit) {
        // Ignoring calls while loading prevents a double tap from sending two requests.
        if (!formValid || loading) return
        loading = true; errorMessage = null; arahOtp = null
        viewModelScope.launch {
            when (val r = auth.masuk(noHp, password)) {
                is ApiResult.Success -> onSukses(r.data)
                is ApiResult.Error -> {
                    errorMessage = r.message
                    // Both reasons send the user to the OTP screen with the identifier they typed.
                    if (r.reason == "perlu_buat_password" || r.reason == "perlu_otp") {
                        arahOtp = noHp        // tujukan ke layar OTP
                    }
                    // Clearing the password makes formValid false until it is typed again.
                    if (r.reason == "password_salah") password = ""
                }
            }
            // Runs after either branch, including after onSukses returns, so the button is usable
            // again afterwards.
            loading = false
        }
    }
}
