/*
 * Lists prospective customers who signed up for installation and lets the owner contact them and
 * change their status. PendaftaranOwnerScreen loads the list through a pemuat and, once it is
 * loaded, hands the state to PendaftaranRefreshContent inside a pull-to-refresh box. Each
 * KartuPendaftaran shows one sign-up, sends its own status changes through ownerUbahPendaftaran,
 * reports the result with a toast, and calls onBerubah only after a success. STATUS_PENDAFTARAN
 * supplies the codes and texts for the status menu, and statusPendaftaran maps a code to the chip
 * label and colour.
 */
package com.welratix.hr.ui.owner

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material.icons.automirrored.filled.Notes
import androidx.compose.material.icons.filled.Map
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material.icons.filled.Place
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.welratix.hr.data.ApiResult
import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.PendaftaranDto
import com.welratix.hr.ui.common.AvatarInisial
import com.welratix.hr.ui.common.BrandTopBar
import com.welratix.hr.ui.common.ChipStatus
import com.welratix.hr.ui.common.GagalPenuh
import com.welratix.hr.ui.common.InfoIkon
import com.welratix.hr.ui.common.KartuBagian
import com.welratix.hr.ui.common.MemuatPenuh
import com.welratix.hr.ui.common.Muat
import com.welratix.hr.ui.common.bukaPeta
import com.welratix.hr.ui.common.bukaWhatsApp
import com.welratix.hr.ui.common.rememberPemuat
import com.welratix.hr.ui.common.tanggalPendek
import com.welratix.hr.ui.theme.Amber600
import com.welratix.hr.ui.theme.Emerald600
import com.welratix.hr.ui.theme.Indigo600
import com.welratix.hr.ui.theme.Slate500
import kotlinx.coroutines.launch

/** Status pendaftaran yang bisa dipilih owner: (kode, label). */
private val STATUS_PENDAFTARAN = listOf(
    "baru" to "Menunggu dihubungi",
    "dihubungi" to "Sudah dihubungi",
    "survei" to "Jadwal survei",
    "terpasang" to "Terpasang",
    "batal" to "Dibatalkan",
)

/** Label + warna status pendaftaran, sama dengan yang dilihat calon pelanggan. */
@Composable
private fun statusPendaftaran(s: String?): Pair<String, Color> = when (s) {
    "baru" -> "Menunggu dihubungi" to Amber600
    "dihubungi" -> "Sudah dihubungi" to Indigo600
    "survei" -> "Jadwal survei" to Indigo600
    "terpasang" -> "Terpasang" to Emerald600
    "batal" -> "Dibatalkan" to Slate500
    else -> (s ?: "-") to Slate500
}

/**
 * Calon pelanggan yang daftar pasang lewat aplikasi. Tombol kembali hanya ada bila [keluar]
 * diberikan.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PendaftaranOwnerScreen(container: AppContainer, keluar: (() -> Unit)?) {
    // Only the Ok state gets pull-to-refresh. A failure shows GagalPenuh, whose retry calls the
    // same muatUlang.
    val p = rememberPemuat { container.appRepository.ownerPendaftaran() }
    Scaffold(topBar = {
        BrandTopBar("Calon Pelanggan", navigationIcon = { PendaftaranNavigationIcon(keluar) })
    }) { pad ->
        when (val s = p.status) {
            Muat.Loading -> Box(Modifier.padding(pad)) { MemuatPenuh() }
            is Muat.Gagal -> Box(Modifier.padding(pad)) { GagalPenuh(s.pesan) { p.muatUlang() } }
            is Muat.Ok -> PullToRefreshBox(
                isRefreshing = p.segarkan,
                onRefresh = { p.muatUlang() },
                modifier = Modifier.padding(pad).fillMaxSize(),
            ) {
                // Receives the pemuat itself as well as the loaded state, so the content can
                // reload the list.
                PendaftaranRefreshContent(s, container, p)
            }
        }
    }
}

/** Kartu satu pendaftar: kontak, lokasi, dan ubah status; [onBerubah] dipanggil setelah berhasil. */
@Composable
internal fun KartuPendaftaran(container: AppContainer, p: PendaftaranDto, onBerubah: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    var menu by remember { mutableStateOf(false) }
    var proses by remember { mutableStateOf(false) }
    val (label, warna) = statusPendaftaran(p.status)

    // The proses flag ignores a second call while a request is running, and the same flag disables
    // the status button.
    fun ubah(st: String) {
        if (proses) return
        proses = true
        // Runs in the card's remembered scope, so the request is cancelled if the card leaves
        // composition before the reply arrives.
        scope.launch {
            when (val r = container.appRepository.ownerUbahPendaftaran(p.id, st)) {
                is ApiResult.Success -> {
                    // A missing server message falls back to a fixed text. onBerubah runs only on
                    // success, so after a failed change the card keeps its old status.
                    Toast.makeText(context, r.data.message ?: "Status diperbarui.", Toast.LENGTH_SHORT).show()
                    onBerubah()
                }
                is ApiResult.Error -> Toast.makeText(context, r.message, Toast.LENGTH_LONG).show()
            }
            // Reached after both success and error, which re-enables the button.
            proses = false
        }
    }

    KartuBagian {
        Row(verticalAlignment = Alignment.CenterVertically) {
            AvatarInisial(p.nama, warna, 40)
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text(p.nama.orEmpty(), fontWeight = FontWeight.SemiBold)
                // Null entries are dropped before joining, so a sign-up without a package shows no
                // stray separator.
                Text(
                    listOfNotNull(p.paket, tanggalPendek(p.dibuat)).joinToString(" · "),
                    color = Slate500, style = MaterialTheme.typography.bodySmall,
                )
            }
            ChipStatus(label, warna)
        }
        Spacer(Modifier.height(8.dp))
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            p.no_hp?.let { InfoIkon(Icons.Filled.Phone, it) }
            p.alamat?.let { InfoIkon(Icons.Filled.Place, it) }
            // Notes appear only when they are not blank, whereas phone and address appear whenever
            // they are non-null, even if empty.
            p.catatan?.takeIf { it.isNotBlank() }?.let { InfoIkon(Icons.AutoMirrored.Filled.Notes, it) }
        }
        Spacer(Modifier.height(8.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            // The greeting mentions the package only when one is set. bukaWhatsApp receives the
            // phone number as stored, which may be null.
            IconButton(onClick = {
                bukaWhatsApp(context, p.no_hp, "Halo ${p.nama.orEmpty()}, terima kasih sudah mendaftar pasang internet${p.paket?.let { " paket $it" } ?: ""}.")
            }) { Icon(Icons.AutoMirrored.Filled.Chat, "WhatsApp", tint = Emerald600) }
            // The map opens only with both coordinates.
            if (p.latitude != null && p.longitude != null) {
                IconButton(onClick = { bukaPeta(context, p.latitude, p.longitude, p.nama.orEmpty()) }) {
                    Icon(Icons.Filled.Map, "Peta", tint = Slate500)
                }
            }
            Spacer(Modifier.weight(1f))
            Box {
                // Disabled while a status change is in flight, so the menu cannot be opened again
                // until the reply arrives.
                OutlinedButton({ menu = true }, enabled = !proses) { Text("Ubah status") }
                DropdownMenu(menu, { menu = false }) {
                    // The current status is left out of the menu, so every choice is a real
                    // change. An unknown or null current status leaves all five choices.
                    STATUS_PENDAFTARAN.filter { it.first != p.status }.forEach { (kode, teks) ->
                        DropdownMenuItem(text = { Text(teks) }, onClick = { menu = false; ubah(kode) })
                    }
                }
            }
        }
    }
}
