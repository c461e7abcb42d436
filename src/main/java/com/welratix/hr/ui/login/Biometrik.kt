package com.welratix.hr.ui.login

import android.content.Context
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

object Biometrik {

    /**
     * The same authenticator set is used for both the support check and the prompt, so a device
     * that passes didukung can always show this prompt.
     */
    private const val AUTH = BiometricManager.Authenticators.BIOMETRIC_WEAK

    @Suppress("unused")
    private const val TIDAK_DIPAKAI = BiometricManager.Authenticators.DEVICE_CREDENTIAL

    /** Apakah perangkat bisa verifikasi dengan biometrik. */
    fun didukung(context: Context): Boolean =
        BiometricManager.from(context).canAuthenticate(AUTH) ==
            BiometricManager.BIOMETRIC_SUCCESS

    /** Minta verifikasi. onGagal kembali dengan pesan ("" kalau dibatalkan user). */
    fun minta(
        activity: FragmentActivity,
        judul: String,
        onSukses: () -> Unit,
        onGagal: (String) -> Unit,
    ) {
        // Callbacks run on the main thread, so onSukses and onGagal may update UI directly.
        val prompt = BiometricPrompt(
            activity,
            ContextCompat.getMainExecutor(activity),
            object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    onSukses()
                }
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    // User cancel and the "Batal" button both give "", so callers can tell a
                    // dismissal from a real error.
                    onGagal(
                        if (errorCode == BiometricPrompt.ERROR_USER_CANCELED ||
                            errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON
                        ) {
                            ""
                        } else {
                            errString.toString()
                        },
                    )
                }
                // onAuthenticationFailed (satu kali coba gagal) tidak perlu apa-apa;
                // prompt sendiri minta ulang sampai user batal.
            },
        )
        // Without DEVICE_CREDENTIAL in the allowed set, the negative button text is required;
        // build() throws if it is missing.
        val info = BiometricPrompt.PromptInfo.Builder()
            .setTitle(judul)
            .setSubtitle("Gunakan sidik jari atau wajah")
            .setNegativeButtonText("Batal")
            .setAllowedAuthenticators(AUTH)
            .build()
        prompt.authenticate(info)
    }
}
