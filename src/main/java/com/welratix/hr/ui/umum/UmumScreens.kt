/*
 * Two Compose screens for Wi-Fi packages: a list of packages to choose from and a form to register
 * an installation. PaketScreen runs two rememberPemuat loaders, one for packages and one for the
 * user's own registrations. Only the package loader decides what the screen shows; registrations
 * just decorate each card and never block the list. Pull-to-refresh reloads both loaders together.
 * DaftarPasangScreen keeps the form fields and the submit flags, hands them with a coroutine scope
 * to DaftarPasangContent, and shows a dialog while the success message is non-empty.
 */
package com.welratix.hr.ui.umum

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.PaketJualDto
import com.welratix.hr.ui.common.BrandTopBar
import com.welratix.hr.ui.common.GagalPenuh
import com.welratix.hr.ui.common.MemuatPenuh
import com.welratix.hr.ui.common.Muat
import com.welratix.hr.ui.common.rememberPemuat

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PaketScreen(container: AppContainer, onDaftar: (PaketJualDto) -> Unit) {
    val context = LocalContext.current
    // Each loader loads on its own, so the package list can appear before registrations arrive.
    val paketLoader = rememberPemuat { container.appRepository.paket() }
    val daftarLoader = rememberPemuat { container.appRepository.pendaftaranSaya() }
    Scaffold(topBar = { BrandTopBar("Paket WiFi") }) { pad ->
        when (val data = paketLoader.status) {
            // Loading and failure replace the whole content, and retry here reloads only the
            // packages, not the registrations.
            Muat.Loading -> Box(Modifier.padding(pad)) { MemuatPenuh() }
            is Muat.Gagal -> Box(Modifier.padding(pad)) { GagalPenuh(data.pesan) { paketLoader.muatUlang() } }
            is Muat.Ok -> PullToRefreshBox(
                isRefreshing = paketLoader.segarkan,
                onRefresh = { paketLoader.muatUlang(); daftarLoader.muatUlang() },
                modifier = Modifier.padding(pad).fillMaxSize()
            ) {
                // isRefreshing follows only the package loader, so the indicator can stop while
                // registrations are still reloading.
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    item {
                        Text(
                            "Paket WiFi",
                            style = MaterialTheme.typography.headlineSmall,
                            fontWeight = FontWeight.Bold
                        )
                        Text(
                            "Pilih paket, lalu daftar pasang.",
                            color = MaterialTheme.colorScheme.onSurface.copy(0.7f)
                        )
                    }
                    // A null or empty list shows this placeholder, and orEmpty below then yields
                    // no cards, so the two never appear together.
                    if (data.data.data.isNullOrEmpty()) item { Text("Belum ada paket.") }
                    val pendaftaran = daftarLoader.status
                    // Ids are used as item keys, so they must be unique within the list. A card
                    // gets the first registration with a matching package name, and gets null while
                    // registrations are loading or have failed.
                    items(data.data.data.orEmpty(), key = { it.id }) { p ->
                        PaketCard(
                            paket = p,
                            pendaftaran = if (pendaftaran is Muat.Ok) pendaftaran.data.data?.firstOrNull { item -> item.paket == p.nama } else null,
                            onDaftar = { onDaftar(p) }
                        )
                    }
                }
            }
        }
    }
}

@Composable
fun DaftarPasangScreen(container: AppContainer, dto: PaketJualDto?, onBack: () -> Unit, onSelesai: () -> Unit) {
    // The account is collected as state, but nama reads it only on first composition, so later
    // account changes do not refill the field.
    val akun = container.akun.collectAsState()
    // The default account name is not a real name, so the field starts empty for it
    val nama = rememberSaveable { mutableStateOf(akun.value?.nama.orEmpty().takeIf { it != "Pengguna MyNetContoh" }.orEmpty()) }
    val alamat = rememberSaveable { mutableStateOf("") }
    val catatan = rememberSaveable { mutableStateOf("") }
    // NIK (opsional) dan nomor WhatsApp; kosong = nomor di profil akun.
    val nik = rememberSaveable { mutableStateOf("") }
    val hp = rememberSaveable { mutableStateOf("") }
    // These three use remember instead of rememberSaveable, so unlike the form fields they reset
    // when the screen is recreated.
    val submitting = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    // An empty string means there is no message, so the dialog below is hidden. Any non-empty text
    // is shown as the dialog body.
    val success = remember { mutableStateOf("") }
    val scope = rememberCoroutineScope()
    // DaftarPasangContent returns a function that takes the Scaffold padding, and it is called at
    // once with pad. The shared MutableState objects let the content write error, submitting and
    // success back to this screen.
    Scaffold(topBar = { BrandTopBar("Daftar Pasang WiFi") { TextButton(onBack) { Text("Batal") } } }) { pad ->
        DaftarPasangContent(dto, nama, alamat, catatan, scope, container, error, akun, submitting, success, nik, hp)(pad)
    }
    // Both dismissal paths clear success before calling onSelesai, so the dialog does not show
    // again on the next recomposition.
    success.value.takeIf { it.isNotEmpty() }?.let {
        AlertDialog(
            onDismissRequest = {
                success.value = ""
                onSelesai()
            },
            confirmButton = { TextButton({ success.value = ""; onSelesai() }) { Text("Selesai") } },
            title = { Text("Berhasil") },
            text = { Text(it) }
        )
    }
}
