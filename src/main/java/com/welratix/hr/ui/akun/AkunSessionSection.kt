/*
 * Builds the closing rows of the account menu. A reports row appears when onBantuan is given, and
 * a WhatsApp row appears when the contact has a non-blank number. Logout and delete rows are
 * always shown. Those two rows only set keluarState or hapusState to true, and the caller acts on
 * the flags.
 */
package com.welratix.hr.ui.akun

import android.content.Context
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.Badge
import androidx.compose.material.icons.filled.DeleteForever
import androidx.compose.material.icons.filled.SupportAgent
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.welratix.hr.data.models.AkunDto
import com.welratix.hr.data.models.KontakDto
import com.welratix.hr.ui.common.bukaWhatsApp
import com.welratix.hr.ui.theme.Red600

/**
 * Bagian akhir menu AKUN (laporan saya, kontak admin, sesi).
 *
 * - `onBantuan != null` → "Laporan gangguan saya".
 * - `kontak.wa` non-blank → "Hubungi admin (WhatsApp)".
 * - Selalu render "Keluar" + "Hapus akun" (tombol destruktif).
 */
@Composable
internal fun AkunSessionSection(
    onBantuan: (() -> Unit)?,
    kontak: KontakDto?,
    context: Context,
    akun: AkunDto?,
    keluarState: MutableState<Boolean>,
    hapusState: MutableState<Boolean>,
) {
    if (onBantuan != null) {
        Menu(
            Icons.Filled.Badge,
            "Laporan gangguan saya",
            onClick = onBantuan,
        )
        HorizontalDivider()
    }
    val wa = kontak?.wa
    // isNullOrBlank hides the row for a null contact, a null number, or a number made only of
    // spaces.
    if (!wa.isNullOrBlank()) {
        Menu(Icons.Filled.SupportAgent, "Hubungi admin (WhatsApp)") {
            // With a null akun, both name and phone become empty strings, so the message still
            // sends, reading "saya  ()".
            bukaWhatsApp(
                context, kontak?.wa,
                "Halo admin Nusanet, saya ${akun?.namaTampil ?: ""} (${akun?.no_hp ?: ""}).",
            )
        }
        HorizontalDivider()
    }
    // No logout happens here, because the row only sets the flag.
    Menu(Icons.AutoMirrored.Filled.Logout, "Keluar", tint = Red600) {
        keluarState.value = true
    }
    HorizontalDivider()
    // Like logout, this row only sets hapusState, and deleting the account is left to the caller.
    Menu(
        Icons.Filled.DeleteForever,
        "Hapus akun",
        "Hapus akun MyNusanet beserta data profilnya",
        tint = Red600,
    ) { hapusState.value = true }
}
