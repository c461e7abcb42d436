package com.welratix.hr.ui.umum

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.AppRepository
import com.welratix.hr.data.models.BuatPendaftaranDto
import com.welratix.hr.data.models.PaketJualDto
import com.welratix.hr.ui.common.BrandTopBar
import com.welratix.hr.ui.common.GagalPenuh
import com.welratix.hr.ui.common.GoldButton
import com.welratix.hr.ui.common.MemuatPenuh
import com.welratix.hr.ui.common.Muat
import com.welratix.hr.ui.common.rememberPemuat
import com.welratix.hr.ui.common.rupiah
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PaketScreen(container: AppContainer, onDaftar: (PaketJualDto) -> Unit) {
    val context = LocalContext.current
    val paketLoader = rememberPemuat { container.appRepository.paket() }
    // A failed registration load does not block the package list; cards simply show no
    // registration.
    val daftarLoader = rememberPemuat { container.appRepository.pendaftaranSaya() }
    Scaffold(topBar = { BrandTopBar("Paket WiFi") }) { pad ->
        when (val data = paketLoader.status) {
            Muat.Loading -> Box(Modifier.padding(pad)) { MemuatPenuh() }
            is Muat.Gagal -> Box(Modifier.padding(pad)) { GagalPenuh(data.pesan) { paketLoader.muatUlang() } }
            is Muat.Ok -> PullToRefreshBox(
                isRefreshing = paketLoader.segarkan,
                onRefresh = { paketLoader.muatUlang(); daftarLoader.muatUlang() },
                modifier = Modifier.padding(pad).fillMaxSize()
            ) {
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
                    // The header item is still shown when the list is empty.
                    if (data.nilai.paket.isEmpty()) item { Text("Belum ada paket.") }
                    val pendaftaran = daftarLoader.status
                    // Ids are used as item keys, so they must be unique within the list. A card
                    // gets the first registration with a matching paketId, and gets null while
                    // registrations are loading or have failed.
                    items(data.nilai.paket, key = { it.id }) { p ->
                        PaketCard(
                            paket = p,
                            pendaftaran = if (pendaftaran is Muat.Ok) pendaftaran.nilai.pendaftaran.firstOrNull { item -> item.paketId == p.id } else null,
                            onDaftar = { onDaftar(p) }
                        )
                    }
                }
            }
        }
    }
}

@Composable
fun DaftarPasangScreen(container: AppContainer, dto: PaketJualDto, onBack: () -> Unit, onSelesai: () -> Unit) {
    val akun by container.akun.collectAsState()
    // The default account name is not a real name, so the field starts empty for it
    val nama = rememberSaveable { mutableStateOf(akun?.nama.orEmpty().takeIf { it != "Pengguna MyNetContoh" }.orEmpty()) }
    val email = rememberSaveable { mutableStateOf("") }
    val hp = rememberSaveable { mutableStateOf("") }
    // Plain remember does not survive activity recreation, so the submitting, error and success
    // states reset then.
    var submitting by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    var success by remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    Scaffold(topBar = { BrandTopBar("Daftar Pasang WiFi") { TextButton(onBack) { Text("Batal") } } }) { pad ->
        Column(
            Modifier.padding(pad).padding(16.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Card(
                Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
            ) {
                Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(9.dp)) {
                    Text(
                        dto.nama,
                        fontWeight = FontWeight.SemiBold,
                        style = MaterialTheme.typography.titleMedium
                    )
                    Text(
                        rupiah(dto.hargaBulanan) + " / " + (dto.deskripsi.orEmpty()),
                        color = MaterialTheme.colorScheme.primary,
                        fontWeight = FontWeight.SemiBold
                    )
                    Text(
                        "Catatan: Data KTP opsional. Nomor yang dipakai untuk tindak lanjut tim adalah profil akun Anda.",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurface.copy(0.7f)
                    )
                }
            }
            OutlinedTextField(
                nama.value,
                { nama.value = it },
                Modifier.fillMaxWidth(),
                label = { Text("Nama Lengkap Sesuai KTP") },
                singleLine = true
            )
            OutlinedTextField(
                email.value,
                { email.value = it },
                Modifier.fillMaxWidth(),
                label = { Text("Nomor KTP / NIK (opsional)") },
                singleLine = true
            )
            OutlinedTextField(
                hp.value,
                { hp.value = it },
                Modifier.fillMaxWidth(),
                label = { Text("No. Telepon / WhatsApp utama") },
                leadingIcon = { Text("+62", Modifier.padding(start = 12.dp), fontWeight = FontWeight.SemiBold) },
                singleLine = true
            )
            error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            GoldButton(
                teks = if (submitting) "Mengirim..." else "Kirim Pendaftaran",
                aktif = !submitting && nama.value.trim().isNotEmpty() && hp.value.trim().isNotEmpty()
            ) {
                // Clears the previous failure message so it is not shown while a retry is in
                // progress.
                error = null
                // Setting submitting before launching disables the button, so a second tap cannot
                // start a duplicate request while one is running.
                submitting = true
                scope.launch {
                    runCatching {
                        container.appRepository.ajukanPendaftaran(
                            BuatPendaftaranDto(dto.id, nama.value.trim(), hp.value.trim(), email.value.trim().ifEmpty { null })
                        )
                    }.onSuccess {
                        success = "Pendaftaran masuk. Tim kami akan menghubungi Anda."
                    }.onFailure {
                        error = AppRepository.pesanError(it)
                    }
                    // This runs after either outcome, so the button is re-enabled after success as
                    // well as after failure.
                    submitting = false
                }
            }
        }
    }
    // Both dismissing and confirming clear success before calling onSelesai, so the dialog does
    // not reappear.
    success?.let {
        AlertDialog(
            onDismissRequest = {
                success = null
                onSelesai()
            },
            confirmButton = { TextButton({ success = null; onSelesai() }) { Text("Selesai") } },
            title = { Text("Berhasil") },
            text = { Text(it) }
        )
    }
}
