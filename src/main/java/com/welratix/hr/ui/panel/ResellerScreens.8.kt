package com.welratix.hr.ui.panel

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.RslStafHapusRequest
import com.welratix.hr.data.models.RslStafTambahRequest
import com.welratix.hr.ui.common.DialogKonfirmasi
import com.welratix.hr.ui.common.GagalPenuh
import com.welratix.hr.ui.common.MemuatPenuh
import com.welratix.hr.ui.common.Muat
import com.welratix.hr.ui.common.rememberPemuat
import kotlinx.coroutines.launch

/**
 * Staf Hotspot: daftar akun staf outlet reseller, dengan dialog tambah akun (pilih profil,
 * username, kata sandi) dan konfirmasi hapus akun.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RslStafScreen(container: AppContainer, outlet: Int?, onBack: () -> Unit) {
    val scope = rememberCoroutineScope()
    // dinaikin setelah simpan/hapus supaya data dimuat ulang
    var reloadKey by remember { mutableIntStateOf(0) }
    // Changing the outlet also reloads the data, since it is part of the key.
    val ui = rememberPemuat(outlet, reloadKey) {
        container.appRepository.rslStaf(outlet)
    }
    var showTambah by remember { mutableStateOf(false) }
    // Holds the account id and username for the delete dialog; null means no dialog.
    var deleting by remember { mutableStateOf<Pair<Int, String>?>(null) }
    var errorPesan by remember { mutableStateOf<String?>(null) }
    // The form state is not reset on save or cancel, so reopening the dialog shows the last
    // profile, username and password.
    var profileId by remember { mutableStateOf<Int?>(null) }
    var username by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }

    Scaffold(
        topBar = { Atas("Staf Hotspot", onBack) },
        floatingActionButton = {
            val ada = ui.dataAtauNull?.profil.orEmpty().isNotEmpty()
            // tombol tambah cuma muncul kalau ada setidaknya satu profil untuk dipilih
            if (ada) {
                ExtendedFloatingActionButton(
                    text = { Text("Tambah Staf") },
                    icon = { Icon(Icons.Filled.Add, null) },
                    onClick = { showTambah = true },
                )
            }
        },
    ) { p ->
        when (val s = ui.status) {
            Muat.Loading -> Box(Modifier.padding(p)) { MemuatPenuh() }
            is Muat.Gagal -> Box(Modifier.padding(p)) { GagalPenuh(s.pesan, { ui.muatUlang() }) }
            is Muat.Ok -> {
                val d = s.data
                PullToRefreshBox(
                    isRefreshing = ui.segarkan,
                    onRefresh = { ui.muatUlang() },
                    modifier = Modifier.padding(p).fillMaxSize(),
                ) {
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(16.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        // The error card only shows once data has loaded; in the Loading and Gagal
                        // states it is not drawn.
                        errorPesan?.let { psn ->
                            item {
                                Card(
                                    colors = CardDefaults.cardColors(
                                        containerColor = MaterialTheme.colorScheme.errorContainer,
                                    ),
                                ) {
                                    Text(
                                        psn, modifier = Modifier.padding(14.dp),
                                        color = MaterialTheme.colorScheme.onErrorContainer,
                                    )
                                }
                            }
                        }
                        item {
                            Text(
                                "${d.jumlah_total} akun · ${d.hak_maks_per_profil ?: "tak terbatas"} hak/profil",
                                style = MaterialTheme.typography.labelMedium,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                        }
                        // Keys are account ids, so ids in list_akun must be unique or LazyColumn
                        // fails.
                        items(d.list_akun, key = { it.id }) { a ->
                            Card(modifier = Modifier.fillMaxWidth()) {
                                Row(
                                    modifier = Modifier.fillMaxWidth().padding(12.dp),
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {
                                    Column(Modifier.weight(1f)) {
                                        Text(a.username ?: "", fontWeight = FontWeight.SemiBold)
                                        // A super operator is shown as covering all profiles,
                                        // whatever profile_nama holds.
                                        val jenis = if (a.super_operator) "Super Operator" else "Operator"
                                        val profil = if (a.super_operator) "semua profil"
                                        else (a.profile_nama ?: "—")
                                        Text(
                                            "$jenis · $profil · ${a.aktif ?: 0} aktif",
                                            style = MaterialTheme.typography.bodySmall,
                                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                                        )
                                    }
                                    // A null username becomes "", so the dialog title then reads
                                    // "Hapus akun ?".
                                    IconButton(onClick = { deleting = Pair(a.id, a.username ?: "") }) {
                                        Icon(
                                            Icons.Filled.Delete, "Hapus",
                                            tint = MaterialTheme.colorScheme.error,
                                        )
                                    }
                                }
                            }
                        }
                        item { Spacer(Modifier.height(72.dp)) } // ruang biar FAB gak nutupin kartu terakhir
                    }
                }
            }
        }
    }

    if (showTambah) {
        // Read from the current data on every recomposition, so a reload while the dialog is open
        // changes the choices.
        val list_profil = ui.dataAtauNull?.profil.orEmpty()
        // belum ada pilihan -> profil pertama yang dipakai
        val pilih = profileId ?: list_profil.firstOrNull()?.profile_id
        AlertDialog(
            onDismissRequest = { showTambah = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        val u = username.trim()
                        if (u.isBlank()) {
                            errorPesan = "Username tidak boleh kosong"
                        } else if (password.isBlank()) {
                            errorPesan = "Kata sandi tidak boleh kosong"
                        } else if (!u.all { it.isLetterOrDigit() || it in ".-_" }) {
                            errorPesan = "Username hanya huruf, angka, titik, strip atau garis bawah"
                        } else {
                            // The dialog closes and the list reloads only after a successful save.
                            // On failure the dialog stays open and the message goes to errorPesan,
                            // which shows in the card at the top of the list, not inside the
                            // dialog.
                            scope.launch {
                                try {
                                    container.appRepository.rslStafTambah(outlet, RslStafTambahRequest(
                                        username = u,
                                        password = password.trim(),
                                        profile_id = pilih ?: return@launch,
                                    ))
                                    showTambah = false
                                    errorPesan = null
                                    reloadKey++
                                } catch (e: Exception) { errorPesan = e.message }
                            }
                        }
                    },
                    enabled = pilih != null,
                ) { Text("Simpan") }
            },
            dismissButton = { TextButton(onClick = { showTambah = false }) { Text("Batal") } },
            title = { Text("Tambah staf hotspot") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    list_profil.forEach { pr ->
                        Row(
                            modifier = Modifier.fillMaxWidth().clickable { profileId = pr.profile_id },
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            RadioButton(selected = pilih == pr.profile_id, onClick = { profileId = pr.profile_id })
                            Text("${pr.nama ?: ""} (${pr.durasi ?: ""})", maxLines = 1, overflow = TextOverflow.Ellipsis)
                        }
                    }
                    OutlinedTextField(
                        // hanya huruf, angka, titik, garis bawah dan strip; maksimal 50 karakter
                        value = username, onValueChange = {
                            username = it.filter { ch -> ch.isLetterOrDigit() || ch in ".-_" }.take(50)
                        },
                        singleLine = true, label = { Text("Username") },
                    )
                    OutlinedTextField(
                        value = password, onValueChange = { password = it.take(50) },
                        singleLine = true, label = { Text("Kata sandi") },
                    )
                }
            },
        )
    }

    deleting?.let { (id_akun, nama) ->
        DialogKonfirmasi(
            "Hapus akun $nama?",
            "Akun staf ini gak bisa dipakai login WiFi lagi.",
            "Hapus",
            true,
            { deleting = null },
            {
                scope.launch {
                    try {
                        container.appRepository.rslStafHapus(outlet, RslStafHapusRequest(id_akun))
                        errorPesan = null
                        reloadKey++
                    } catch (e: Exception) { errorPesan = e.message }
                }
                // This runs right after launch, before the delete request ends, so the confirm
                // dialog always closes at once. A failure shows up later through errorPesan.
                deleting = null
            },
        )
    }
}
