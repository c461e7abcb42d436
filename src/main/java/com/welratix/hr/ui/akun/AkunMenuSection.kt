/*
 * Builds the upper rows of the account menu, with one set of rows for a staff or not-yet-loaded
 * account and another for an owner, followed by a biometric unlock switch. Each row opens an
 * external page, calls a callback from the caller, or sets editState to true for the caller to act
 * on. The switch shows bioState, and every change writes the same value to
 * container.tokenStore.biometrikAktif. Turning the switch on only takes effect after
 * Biometrik.minta reports success.
 */
package com.welratix.hr.ui.akun

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Fingerprint
import androidx.compose.material.icons.filled.Key
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.AkunDto
import com.welratix.hr.ui.common.bukaLink
import com.welratix.hr.ui.login.Biometrik
import com.welratix.hr.ui.theme.Slate500

/**
 * Bagian menu AKUN — varian staf vs owner, ditambah sakelar biometrik.
 *
 * - Staf atau akun belum dimuat (`akun == null || akun.isStaf`): "Ganti password"
 *   membuka halaman login billing, "Ganti PIN transaksi", dan "Buka portal HR (web)".
 * - Owner: "Ubah nama & email", buat/ganti password, dan buat/ganti PIN transaksi.
 */
@Composable
internal fun AkunMenuSection(
    akun: AkunDto?,
    onGantiPassword: () -> Unit,
    onGantiPin: () -> Unit,
    context: Context,
    editState: MutableState<Boolean>,
    activity: FragmentActivity?,
    container: AppContainer,
    bioState: MutableState<Boolean>,
) {
    // A null akun takes the staff branch, so the owner rows appear only once a loaded account has
    // isStaf false.
    if (akun == null || akun.isStaf) {
        // In this branch the password row only opens an external login page through bukaLink, and
        // onGantiPassword is never called.
        Menu(
            Icons.Filled.Key,
            "Ganti password",
            "Password akun billing \u2014 atur di billing.nusanet.example \u2192 Profil",
        ) { bukaLink(context, "https://billing.nusanet.example/login") }
        HorizontalDivider()
        Menu(
            Icons.Filled.Lock,
            "Ganti PIN transaksi",
            "Diminta saat bayar pakai Saldo Nusanet",
            onClick = onGantiPin,
        )
        HorizontalDivider()
        Menu(
            Icons.Filled.Language,
            "Buka portal HR (web)",
            "Kelola karyawan, gaji & absensi lengkap",
        ) { bukaLink(context, "https://hr.nusanet.example") }
        HorizontalDivider()
    } else {
        // This only raises the flag, and showing any edit form is up to whoever observes
        // editState.
        Menu(Icons.Filled.Edit, "Ubah nama & email", onClick = { editState.value = true })
        HorizontalDivider()
        // akun is non-null here, so the safe call changes nothing. When punya_password is false or
        // null, the row reads "Buat password". Both labels run the same onGantiPassword.
        Menu(
            Icons.Filled.Key,
            if (akun?.punya_password == true) "Ganti password" else "Buat password",
            onClick = onGantiPassword,
        )
        HorizontalDivider()
        // As with the password row, punya_pin_app only picks the label, and both labels call
        // onGantiPin.
        Menu(
            Icons.Filled.Lock,
            if (akun?.punya_pin_app == true) "Ganti PIN transaksi" else "Buat PIN transaksi",
            "Diminta saat bayar pakai Saldo Nusanet",
            onClick = onGantiPin,
        )
        HorizontalDivider()
    }
    // Sakelar biometrik — hanya bisa dipakai bila perangkat mendukung dan ada activity.
    Row(
        Modifier
            .fillMaxWidth()
            .padding(vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(Icons.Filled.Fingerprint, contentDescription = null)
        Spacer(Modifier.width(14.dp))
        Column(Modifier.weight(1f)) {
            Text("Buka pakai sidik jari / wajah")
            // The title above is always shown, and this hint appears only when Biometrik.didukung
            // returns false.
            if (!Biometrik.didukung(context)) {
                Text(
                    "HP ini belum mengatur sidik jari/wajah",
                    color = Slate500,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
        val aktif = bioState.value
        // The prompt needs an activity, so without one enabling is blocked. Turning off needs
        // neither, so a switch that is on stays enabled.
        val bisaHidupkan = Biometrik.didukung(context) && activity != null
        // Example: on an unsupported device with aktif true, enabled is true, so the user can
        // still turn the switch off. With aktif false and activity null, the switch is disabled.
        Switch(
            checked = aktif,
            enabled = bisaHidupkan || aktif,
            onCheckedChange = { hidupkan ->
                if (!hidupkan) {
                    // Turning off skips the prompt. It writes the stored flag first and then
                    // updates bioState so the UI matches.
                    container.tokenStore.biometrikAktif = false
                    bioState.value = false
                } else if (activity != null) {
                    // Hidupkan: butuh konfirmasi biometrik dulu.
                    Biometrik.minta(
                        activity, "Aktifkan sidik jari",
                        onSukses = {
                            container.tokenStore.biometrikAktif = true
                            bioState.value = true
                        },
                        onGagal = { /* sakelar tetap mati */ },
                    )
                }
            },
        )
    }
}
