/*
 * Renders the scrollable content of a package screen: an optional status card for the first
 * registration in `daftar`, a heading, one clickable card per loaded package (or a note when there
 * are none), and two full-width buttons. Tapping a package card calls `onDaftar` with that
 * package, and the filled button calls it with null. The outlined button reads the contact from
 * the loaded result when tapped and passes its `wa` value to `bukaWhatsApp` along with `context`.
 * The class keeps no state of its own, and `muat` must already be `Muat.Ok` when `invoke` runs,
 * because it is cast to that type.
 */
package com.welratix.hr.ui.umum

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.welratix.hr.data.models.PaketJualDto
import com.welratix.hr.data.models.PaketListResponse
import com.welratix.hr.data.models.PendaftaranListResponse
import com.welratix.hr.ui.common.KartuBagian
import com.welratix.hr.ui.common.Muat
import com.welratix.hr.ui.common.PemuatData
import com.welratix.hr.ui.common.bukaWhatsApp
import com.welratix.hr.ui.theme.Amber600
import com.welratix.hr.ui.theme.Emerald600
import com.welratix.hr.ui.theme.Indigo600
import com.welratix.hr.ui.theme.Slate500

/**
 * Bundles the registration loader, the loaded package result, the selection callback and the
 * `Context` so that `invoke` can be called with only a `BoxScope`.
 */
private class PaketScreenPullContent(
    private val daftar: PemuatData<PendaftaranListResponse>,
    private val muat: Muat<PaketListResponse>,
    private val onDaftar: (PaketJualDto?) -> Unit,
    private val context: Context,
) {
    @Composable
    operator fun invoke(scope: BoxScope) {
        // The layout runs inside the given `BoxScope`, but the `Column` uses none of the
        // box-specific modifiers.
        with(scope) {
            // Because `verticalScroll` comes before `padding`, the 16dp padding sits inside the
            // scrolled content and scrolls along with it.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Status card for the most recent registration, if any
                val pendaftaran = daftar.dataAtauNull?.data?.firstOrNull()
                // No card appears when `daftar` has no data or its list is empty.
                if (pendaftaran != null) {
                    // Unrecognised statuses are shown as their raw text, and a null status as "-",
                    // all in Slate500.
                    val (label, warna) = when (pendaftaran.status) {
                        "baru" -> "Menunggu dihubungi" to Amber600
                        "dihubungi" -> "Sudah dihubungi" to Indigo600
                        "survei" -> "Jadwal survei" to Indigo600
                        "terpasang" -> "Terpasang" to Emerald600
                        "batal" -> "Dibatalkan" to Slate500
                        else -> (pendaftaran.status ?: "-") to Slate500
                    }
                    // The status text and colour come from the `when` above; for example, status
                    // "survei" gives "Jadwal survei" in Indigo600.
                    KartuBagian {
                        KartuStatusContent(pendaftaran, label, warna)
                    }
                }

                Text(
                    "Pilih paket internet rumah",
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                )
                // The cast requires `muat` to be `Muat.Ok`; any other case fails here.
                val data = (muat as Muat.Ok).data
                // A null or empty package list shows this note instead of any cards.
                if (data.data.isNullOrEmpty()) {
                    Text(
                        "Daftar paket lagi kosong. Tetap bisa daftar atau tanya admin — kami bantu pilihkan paket yang cocok.",
                        style = MaterialTheme.typography.bodySmall,
                        color = Slate500,
                    )
                }
                // `orEmpty` turns a null list into an empty one, so the loop runs zero times
                // exactly when the note above is shown.
                for (p in data.data.orEmpty()) {
                    KartuBagian(
                        modifier = Modifier.clickable { onDaftar(p) },
                    ) {
                        PaketKartuContent(p)
                    }
                }

                // Passing null to `onDaftar` starts a registration with no package chosen.
                Button(
                    onClick = { onDaftar(null) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(48.dp),
                ) {
                }

                // The contact is read again when the button is tapped, so a null `kontak` passes a
                // null `wa` to `bukaWhatsApp`.
                OutlinedButton(
                    onClick = {
                        val kontak = (muat as Muat.Ok).data.kontak
                        bukaWhatsApp(context, kontak?.wa, "Halo admin, saya mau tanya pasang WiFi Awanet.")
                    },
                    modifier = Modifier.fillMaxWidth(),
                ) {
                }
            }
        }
    }
}
