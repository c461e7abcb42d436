/*
 * Compose account screen that watches the account from `container.akun` and draws one of two
 * layouts: the full `AkunScreenPadContent` when both the account and a host activity are
 * available, or a simpler fallback list otherwise. Three dialogs (logout, delete account, edit
 * profile) sit outside the `Scaffold`, so they work with either layout. Their open flags are
 * `MutableState` objects shared with the full layout. Deleting a staff account only sends a
 * WhatsApp request to the admin; other accounts type a confirmation word and call
 * `container.hapusAkun`. Profile edits go through `authRepository.ubahProfil`, and the returned
 * account is pushed back with `perbaruiAkun`, which redraws the header built by `KepalaAkun`.
 */
package com.welratix.hr.ui.akun

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.MenuBook
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Fingerprint
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.welratix.hr.data.ApiResult
import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.AkunDto
import com.welratix.hr.data.models.KontakDto
import com.welratix.hr.ui.common.bukaWhatsApp
import com.welratix.hr.ui.common.cariActivity
import com.welratix.hr.ui.common.rememberPemuat
import com.welratix.hr.ui.login.Biometrik
import com.welratix.hr.ui.theme.Red600
import com.welratix.hr.ui.theme.Slate500

import kotlinx.coroutines.launch

private const val URL_PRIVASI = "https://mitranet.example/privacy-policy.html"

/** Paket WiFi yang dikenal: kode di `AkunDto.paket_wifi` → nama tampil. */
private class PaketWifi(val kode: String, val nama: String)

/**
 * Lookup table used by `KepalaAkun` to turn a package code into a display name. A code not listed
 * here is shown as it is, so a new code degrades to its raw text instead of disappearing.
 */
private val PAKET_WIFI = listOf(
    PaketWifi("10M", "WiFi 10 Mbps"),
    PaketWifi("20M", "WiFi 20 Mbps"),
    PaketWifi("30M", "WiFi 30 Mbps"),
    PaketWifi("50M", "WiFi 50 Mbps"),
    PaketWifi("100M", "WiFi 100 Mbps"),
)

/** Halaman akun pengguna. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AkunScreen(
    container: AppContainer,
    onGantiPin: () -> Unit,
    onLogout: (() -> Unit)?,
    onKebijakan: () -> Unit = {},
    onGantiPassword: () -> Unit = {},
    onBantuan: (() -> Unit)? = null,
) {
    // Each new account value from the container recomposes the screen, so a successful profile
    // save or a sign-out is reflected here without any manual refresh.
    val akun by container.akun.collectAsState()
    val ctx = LocalContext.current
    // When no activity is found, the screen always falls back to the simple list, even if the
    // account is loaded.
    val activity = ctx.cariActivity()
    val scope = rememberCoroutineScope()
    // Seeded once from the token store on first composition. The toggle below writes the store
    // first and then this state, so both stay in step.
    val bio = remember { mutableStateOf(container.tokenStore.biometrikAktif) }
    var biometrikAktif by bio
    // Also handed as MutableState to AkunScreenPadContent, whose menu raises these same dialogs.
    val edit = remember { mutableStateOf(false) }
    var menuEdit by edit
    val keluar = remember { mutableStateOf(false) }
    var keluarKonfirmasi by keluar
    val hapus = remember { mutableStateOf(false) }
    var hapusKonfirmasi by hapus

    // A local copy is needed because a delegated property cannot be smart-cast. Every later `a !=
    // null` check relies on this value.
    val a = akun

    // Kontak admin dimuat untuk tiap akun: staf memakainya di dialog hapus akun, akun lain di menu.
    val kontak = if (a != null) {
        // The loader is only composed while an account exists. Its result is null until loading
        // succeeds, so `kontak` starts as null on first display.
        rememberPemuat { container.appRepository.paket() }.dataAtauNull?.kontak
    } else {
        null
    }

    // A null account or an unrecognised role string gets the generic label from the else branch.
    val peranLabel = when (a?.peran) {
        "teknisi" -> "Teknisi"
        "pelanggan" -> "Pelanggan WiFi"
        "reseller" -> "Reseller"
        "owner" -> "Owner"
        "investor" -> "Investor"
        "karyawan" -> "Karyawan"
        else -> "Akun MyMitranet"
    }

    Scaffold(
        topBar = { TopAppBar(title = { Text("Akun") }) },
    ) { pad ->
        // Akun termuat + activity ada → tata letak lengkap: menu per peran (password, PIN, profil),
        // kontak admin, keluar/hapus dan kebijakan privasi. Daftar di bawah hanya cadangan.
        if (a != null && activity != null) {
            // Staff reach the admin through the delete dialog; the menu's admin entry is for
            // other accounts.
            AkunScreenPadContent(
                ctx, a, peranLabel, onGantiPassword, onGantiPin, edit, activity, container, bio,
                onBantuan, kontak.takeUnless { a.isStaf } ?: KontakDto(), keluar, hapus,
            )(pad)
            // This only leaves the Scaffold content lambda. The dialog blocks after the Scaffold
            // are still composed, which is how the full layout's menu can open them.
            return@Scaffold
        }
        // Reached when the account is still null or no activity was found. In that case the header
        // shows "-" and the generic role label.
        LazyColumn(
            modifier = Modifier.padding(pad).fillMaxSize().padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            item {
                Card(modifier = Modifier.fillMaxWidth()) {
                    Column(Modifier.padding(16.dp)) {
                        KepalaAkun(a, peranLabel)
                        // With `enabled = false` this button can never be tapped. The edit dialog
                        // is opened only through the shared `edit` state.
                        TextButton(
                            onClick = { menuEdit = true },
                            enabled = false,
                        ) {
                            Icon(
                                Icons.Default.Edit, contentDescription = null,
                                modifier = Modifier.size(16.dp),
                            )
                            Spacer(Modifier.width(4.dp))
                            Text("Edit profil (segera hadir)")
                        }
                    }
                }
            }

            item { Text("KEAMANAN", style = MaterialTheme.typography.labelLarge, color = Slate500) }
            item {
                Menu(
                    ikon = Icons.Default.Lock,
                    judul = "Ganti PIN Transaksi",
                    subjudul = "PIN 6 digit untuk transaksi",
                    onClick = onGantiPin,
                )
            }
            // The `item` slot is always created. It simply renders nothing when the device reports
            // no biometric support.
            item {
                // Disembunyikan di perangkat yang tidak ada sensor fingerprint.
                if (Biometrik.didukung(ctx)) {
                    Menu(
                        ikon = Icons.Default.Fingerprint,
                        judul = "Login dengan sidik jari / kunci layar",
                        subjudul = if (biometrikAktif)
                            "Aktif — tap di mana saja di baris ini untuk mematikan."
                        else
                            "Tap di mana saja di baris ini untuk mengaktifkan (butuh sidik jari atau kunci layar HP terpasang).",
                        onClick = {
                            val aktif = !biometrikAktif
                            container.tokenStore.biometrikAktif = aktif
                            biometrikAktif = aktif
                        },
                    )
                }
            }

            item { Text("LAINNYA", style = MaterialTheme.typography.labelLarge, color = Slate500) }
            item {
                Menu(Icons.AutoMirrored.Filled.MenuBook, "Kebijakan Privasi",
                    "Perlindungan data pribadi — UU PDP",
                    onClick = onKebijakan)
            }
            item { Menu(Icons.Default.Language, "Bahasa", "Indonesia", onClick = {}) }

            item {
                Spacer(Modifier.height(8.dp))
                // Only raises the confirmation flag. The actual logout runs from the dialog below.
                Button(
                    onClick = { keluarKonfirmasi = true },
                    colors = ButtonDefaults.buttonColors(containerColor = Red600),
                    modifier = Modifier.fillMaxWidth(),
                ) { Text("Keluar") }
            }

            item {
                // Akun staf: hapus-akun lewat WhatsApp admin. Akun lain: hapus langsung dari dalam app.
                TextButton(
                    onClick = { hapusKonfirmasi = true },
                    modifier = Modifier.fillMaxWidth(),
                ) { Text("Hapus Akun", color = Red600) }
            }
        }
    }

    // The flag is cleared before the logout coroutine starts, so the dialog closes straight away
    // and cannot be confirmed twice.
    if (keluarKonfirmasi) {
        AlertDialog(
            onDismissRequest = { keluarKonfirmasi = false },
            confirmButton = {
                Button(onClick = {
                    keluarKonfirmasi = false
                    scope.launch { container.logout() }
                }) { Text("Keluar") }
            },
            dismissButton = { TextButton(onClick = { keluarKonfirmasi = false }) { Text("Batal") } },
            title = { Text("Yakin keluar?") },
            text = { Text("Sesi login di perangkat ini akan dihapus.") },
        )
    }

    // The dialog also depends on the account. If the account becomes null, the dialog leaves
    // composition instead of reading null fields.
    if (hapusKonfirmasi && a != null) {
        // This branch uses the unfiltered `kontak`. The empty `KontakDto` substitution above only
        // applies to what the full layout receives. If `kontak` or its `wa` is null, the
        // hard-coded number is used.
        if (a.isStaf) {
            // Nomor admin dari kontak; kalau belum ada, pakai nomor cadangan.
            AlertDialog(
                onDismissRequest = { hapusKonfirmasi = false },
                confirmButton = {
                    Button(onClick = {
                        hapusKonfirmasi = false
                        val wa = kontak?.wa ?: "6280000000000"
                        bukaWhatsApp(ctx, wa,
                            "Halo admin Mitranet, saya ${a.namaTampil} " +
                            "(${a.no_hp.orEmpty()}) ingin mengajukan penghapusan akun MyMitranet.")
                    }) { Text("Lanjut ke WhatsApp") }
                },
                dismissButton = { TextButton(onClick = { hapusKonfirmasi = false }) { Text("Batal") } },
                title = { Text("Hapus akun lewat admin") },
                text = { Text("Penghapusan akun staf diproses langsung oleh admin. Tap tombol di bawah untuk mengirim permintaan lewat WhatsApp.") },
            )
        } else {
            // These `remember` calls sit inside a conditional branch. Closing the dialog drops
            // them from composition, so the typed word, the busy flag and the error all reset each
            // time it opens.
            var ketikKonfirmasi by remember { mutableStateOf("") }
            var hapusProses by remember { mutableStateOf(false) }
            var hapusError by remember { mutableStateOf<String?>(null) }
            AlertDialog(
                onDismissRequest = { if (!hapusProses) hapusKonfirmasi = false },
                confirmButton = {
                    Button(
                        enabled = ketikKonfirmasi.trim().equals("HAPUS", ignoreCase = true) && !hapusProses,
                        onClick = {
                            if (hapusProses) return@Button
                            hapusProses = true; hapusError = null
                            scope.launch {
                                // The server delete runs first. If it fails, the local session is
                                // left alone and the dialog stays open with the error. On success
                                // container.hapusAkun has already signed out locally (token,
                                // biometrics, notifications, login state).
                                try {
                                    // Success only closes the dialog. An `ApiResult.Error` keeps
                                    // the dialog open and shows the server's message under the
                                    // text field.
                                    when (val r = container.hapusAkun()) {
                                        is ApiResult.Success -> hapusKonfirmasi = false
                                        is ApiResult.Error -> hapusError = r.message
                                    }
                                } catch (e: Throwable) {
                                    // Any thrown failure ends up here. A null message
                                    // falls back to a fixed text so the error line is never empty.
                                    hapusError = e.message ?: "Gagal menghapus akun. Coba lagi."
                                } finally { hapusProses = false }
                            }
                        },
                    ) { Text("Hapus Permanen") }
                },
                dismissButton = {
                    TextButton(onClick = { hapusKonfirmasi = false }, enabled = !hapusProses) { Text("Batal") }
                },
                title = { Text("Hapus akun ini?") },
                text = {
                    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        Text("Yang dihapus: profil akun aplikasi (nama, email, password, PIN transaksi) dan semua sesi login. Akun tidak bisa dipulihkan.")
                        Text("Yang tetap disimpan: riwayat transaksi dan tagihan, karena wajib dicatat untuk keperluan keuangan & pajak (lihat Kebijakan Privasi).", color = Slate500, style = MaterialTheme.typography.bodySmall)
                        Text("Saldo Mitranet harus Rp0 dulu. Langganan WiFi (kalau ada) TIDAK ikut berhenti — untuk berhenti berlangganan hubungi admin.", color = Slate500, style = MaterialTheme.typography.bodySmall)
                        Spacer(Modifier.height(4.dp))
                        // Disabled while the request runs, so the confirmation word cannot change
                        // mid-request.
                        OutlinedTextField(
                            value = ketikKonfirmasi,
                            onValueChange = { ketikKonfirmasi = it.take(10) },
                            label = { Text("Ketik HAPUS untuk konfirmasi") },
                            enabled = !hapusProses,
                            singleLine = true,
                        )
                        if (hapusError != null) {
                            Text(hapusError!!, color = Red600, style = MaterialTheme.typography.bodySmall)
                        }
                    }
                },
            )
        }
    }

    // Can be opened from the full layout's menu through the shared `edit` state, because the
    // fallback list's edit button is disabled.
    if (menuEdit && a != null) {
        // Seeded from the account when the dialog enters composition. A null name or email starts
        // as an empty field, and the values reset on each reopen.
        var nama by remember { mutableStateOf(a.nama.orEmpty()) }
        var email by remember { mutableStateOf(a.email.orEmpty()) }
        var menyimpan by remember { mutableStateOf(false) }
        var errorSimpan by remember { mutableStateOf<String?>(null) }
        AlertDialog(
            // Dismiss dimatikan saat proses simpan.
            onDismissRequest = { if (!menyimpan) menuEdit = false },
            confirmButton = {
                Button(
                    enabled = !menyimpan,
                    onClick = {
                        if (menyimpan) return@Button
                        menyimpan = true; errorSimpan = null
                        scope.launch {
                            try {
                                // The request sends the edited strings exactly as typed, with no
                                // trimming, so surrounding spaces reach the server.
                                when (val r = container.authRepository.ubahProfil(nama, email)) {
                                    is ApiResult.Success -> {
                                        container.perbaruiAkun(r.data.akun) // refresh tampilan profil atas
                                        menuEdit = false            // tutup HANYA sesudah sukses
                                    }
                                    is ApiResult.Error -> errorSimpan = r.message
                                }
                            } catch (e: Throwable) {
                                // Tetap terbuka + tampilkan alasannya.
                                errorSimpan = e.message ?: "Gagal menyimpan. Coba lagi."
                            } finally { menyimpan = false }
                        }
                    },
                ) { Text(if (menyimpan) "Menyimpan..." else "Simpan") }
            },
            dismissButton = { TextButton(onClick = { menuEdit = false }, enabled = !menyimpan) { Text("Batal") } },
            title = { Text("Edit profil") },
            text = {
                Column {
                    // Name input is cut to 100 characters and email to 191. Pasting 250 characters
                    // into the email field keeps only the first 191.
                    OutlinedTextField(value = nama, onValueChange = { nama = it.take(100) },
                        label = { Text("Nama") }, singleLine = true)
                    Spacer(Modifier.height(8.dp))
                    OutlinedTextField(value = email, onValueChange = { email = it.take(191) },
                        label = { Text("Email") }, singleLine = true)
                    if (errorSimpan != null) {
                        Spacer(Modifier.height(6.dp))
                        Text(errorSimpan!!, color = Red600, style = MaterialTheme.typography.bodySmall)
                    }
                }
            },
        )
    }
}

/** Kepala kartu akun: nama, peran, email, lalu jabatan (staf) atau No HP + paket dan alamat. */
@Composable
internal fun KepalaAkun(a: AkunDto?, peranLabel: String) {
    // Falls back to "-" when there is no account, which is what the fallback list shows before the
    // account loads.
    Text(
        text = a?.namaTampil ?: "-",
        style = MaterialTheme.typography.titleMedium,
        fontWeight = FontWeight.SemiBold,
    )
    Text(peranLabel, color = Slate500, style = MaterialTheme.typography.bodySmall)
    a?.email?.takeIf { it.isNotBlank() }?.let { Text(it, color = Slate500) }
    // Staff accounts show only their job title after the email. Phone, package and address are
    // skipped for them.
    if (a?.isStaf == true) {
        a.jabatan?.let { Text(it, color = Slate500, style = MaterialTheme.typography.bodySmall) }
    } else {
        // The package becomes a suffix for the phone line. For example "20M" gives " · WiFi 20
        // Mbps", an unknown "75M" gives " · 75M", and a null code gives an empty string.
        val paket = a?.paket_wifi?.let { kode ->
            val nama = PAKET_WIFI.firstOrNull { it.kode == kode }?.nama ?: kode
            " · $nama"
        }.orEmpty()
        // The package suffix is only shown together with a phone number. A null `no_hp` hides
        // both.
        a?.no_hp?.let {
            Text(
                "$it$paket",
                color = Slate500,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        // A blank or missing address produces no line at all, rather than an empty row.
        a?.lokasi?.alamat?.takeIf { it.isNotBlank() }?.let {
            Text(it, color = Slate500, style = MaterialTheme.typography.bodySmall)
        }
    }
}

/**
 * A full-width clickable row with an icon, a title and an optional subtitle. When `tint` is left
 * unspecified, the icon uses `onSurface` and the title keeps the default text color. A given tint
 * colors both the icon and the title.
 */
@Composable
internal fun Menu(
    ikon: ImageVector,
    judul: String,
    subjudul: String? = null,
    tint: Color = Color.Unspecified,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            ikon, contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = if (tint == Color.Unspecified)
                MaterialTheme.colorScheme.onSurface else tint,
        )
        Spacer(Modifier.width(14.dp))
        // The weight makes the text column take all the width left after the icon and spacer, so
        // long subtitles wrap instead of pushing the row wider.
        Column(Modifier.weight(1f)) {
            Text(judul, color = tint)
            if (subjudul != null) {
                Text(subjudul, color = Slate500, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}
