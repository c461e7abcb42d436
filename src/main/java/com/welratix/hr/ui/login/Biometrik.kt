/*
 * Shows a biometric lock screen in front of the main screen and a one-time offer to turn that lock
 * on, both built on a small wrapper around the AndroidX BiometricPrompt. Biometrik checks whether
 * the device can verify with weak-class biometrics and runs one prompt, returning the result
 * through callbacks instead of a return value. KunciScreen starts a prompt as soon as it appears
 * and unlocks the container on success. TawaranBiometrik turns on the tokenStore flag only after a
 * successful prompt. Both screens share the tokenStore flags biometrikAktif and
 * sudahDitawariBiometrik, which decide whether the lock or the offer applies.
 */
package com.welratix.hr.ui.login

import android.content.Context
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Fingerprint
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.welratix.hr.R
import com.welratix.hr.data.AppContainer
import com.welratix.hr.ui.common.cariActivity
import com.welratix.hr.ui.theme.Red600
import com.welratix.hr.ui.theme.Slate500
import kotlinx.coroutines.launch

object Biometrik {

    /**
     * The same authenticator class is used for the support check and for the prompt itself, so
     * didukung returning true means the prompt can actually run with these settings.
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
        // Callbacks run on the activity's main executor, so onSukses and onGagal may update
        // Compose state directly.
        val prompt = BiometricPrompt(
            activity,
            ContextCompat.getMainExecutor(activity),
            object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    onSukses()
                }
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    // Cancelling the prompt or pressing Batal both turn into an empty message so
                    // callers can stay silent, while any other error, such as a lockout, passes on
                    // the system's own text.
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
        // A negative button text is required here because device credential is not among the
        // allowed authenticators.
        val info = BiometricPrompt.PromptInfo.Builder()
            .setTitle(judul)
            .setSubtitle("Gunakan sidik jari atau wajah")
            .setNegativeButtonText("Batal")
            .setAllowedAuthenticators(AUTH)
            .build()
        // Returns at once; the outcome arrives later through the callback above.
        prompt.authenticate(info)
    }
}

/**
 * Layar keamanan (kunci biometrik di depan layar utama) + tawaran aktivasi.
 */
@Composable
fun KunciScreen(container: AppContainer) {
    val ctx = LocalContext.current
    val act = ctx.cariActivity()
    val scope = rememberCoroutineScope()
    // Stays null until a prompt fails with a non-blank message, and a later cancel does not clear
    // it.
    var pesan by remember { mutableStateOf<String?>(null) }

    // Used for both the automatic first attempt and the retry button, so every attempt goes
    // through the same support check.
    fun mulai() {
        if (act != null && Biometrik.didukung(ctx)) {
            Biometrik.minta(
                act,
                judul = "Buka MyWelratix",
                onSukses = { container.bukaKunci() },
                onGagal = { if (it.isNotBlank()) pesan = it },
            )
            return
        }
        // Tidak ada yang bisa memverifikasi — jangan kunci pengguna.
        container.tokenStore.biometrikAktif = false
        container.bukaKunci()
    }

    // Keyed on Unit, so the prompt opens once when the screen enters composition and not on every
    // recomposition.
    LaunchedEffect(Unit) { mulai() }

    Column(
        modifier = Modifier.fillMaxSize().padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(
            painterResource(R.drawable.logo_welratix),
            contentDescription = null,
            modifier = Modifier.size(110.dp),
        )
        Spacer(Modifier.height(16.dp))
        Icon(
            Icons.Filled.Fingerprint,
            contentDescription = null,
            modifier = Modifier.size(56.dp),
            tint = MaterialTheme.colorScheme.primary,
        )
        Spacer(Modifier.height(12.dp))
        Text(
            "MyWelratix terkunci",
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleLarge,
        )
        Text(
            "Verifikasi sidik jari / wajah untuk lanjut.",
            color = Slate500,
            textAlign = TextAlign.Center,
        )
        // The error line and its spacer appear only after a real failure, keeping the layout
        // compact on first view.
        pesan?.let {
            Spacer(Modifier.height(10.dp))
            Text(it, color = Red600, textAlign = TextAlign.Center)
        }
        Spacer(Modifier.height(24.dp))
        Button(
            onClick = { mulai() },
            modifier = Modifier.fillMaxWidth().height(48.dp),
        ) { Text("Coba lagi") }
        // Logout runs in the screen's coroutine scope, so it is cancelled if this screen leaves
        // composition first.
        TextButton(onClick = { scope.launch { container.logout() } }) { Text("Keluar") }
    }
}

/**
 * Tawaran aktivasi sidik jari setelah login. “Aktifkan” meminta verifikasi
 * biometrik dulu; bila berhasil, flag kunci biometrik dinyalakan.
 */
@Composable
fun TawaranBiometrik(container: AppContainer) {
    val ctx = LocalContext.current
    val act = ctx.cariActivity()

    // Dibuka bila belum aktif, belum pernah ditawari, dan sensornya ada.
    var tampil by remember {
        // Worked out once by remember, so later changes to the stored flags do not reopen the
        // dialog while this composable stays in composition.
        mutableStateOf(
            !container.tokenStore.biometrikAktif &&
                !container.tokenStore.sudahDitawariBiometrik &&
                Biometrik.didukung(ctx),
        )
    }
    // Without a FragmentActivity there is nothing to host the prompt, so no dialog is emitted.
    if (!tampil || act == null) return

    // Every way of closing the dialog without enabling sets sudahDitawariBiometrik, so the offer
    // is not made again. A failed or cancelled prompt calls an empty onGagal, which leaves the
    // dialog open and the flags unchanged, so the user can retry or pick Nanti saja.
    AlertDialog(
        onDismissRequest = {
            container.tokenStore.sudahDitawariBiometrik = true
            tampil = false
        },
        icon = { Icon(Icons.Filled.Fingerprint, contentDescription = null) },
        title = { Text("Gunakan sidik jari?") },
        text = {
            Text(
                "Buka MyWelratix lebih cepat dengan sidik jari atau kunci layar " +
                    "perangkatmu. Aktifkan sekarang?",
            )
        },
        confirmButton = {
            Button(onClick = {
                Biometrik.minta(
                    act,
                    judul = "Aktifkan sidik jari",
                    onSukses = {
                        container.tokenStore.biometrikAktif = true
                        container.tokenStore.sudahDitawariBiometrik = true
                        tampil = false
                    },
                    onGagal = {},
                )
            }) { Text("Aktifkan") }
        },
        dismissButton = {
            TextButton(onClick = {
                container.tokenStore.sudahDitawariBiometrik = true
                tampil = false
            }) { Text("Nanti saja") }
        },
    )
}
