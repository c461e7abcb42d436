/*
 * Shows a customer's modem and WiFi status and, for a registered modem, lets the customer rename
 * the WiFi and set a new password. WifiScreen loads a ModemResponse through rememberPemuat and
 * shows a full-screen loading or failure view until data arrives. It then hands the data to
 * IsiWifi inside a pull-to-refresh box. IsiWifi draws the status cards and, when terdaftar is
 * true, a form whose Save button only opens a confirmation dialog. Confirming calls gantiWifi in a
 * coroutine and, on success, clears the password and calls onRetry, which reloads the modem data
 * through the same pemuat.
 */
package com.welratix.hr.ui.pelangganapp

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Send
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material.icons.filled.Wifi
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.welratix.hr.data.ApiResult
import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.ModemResponse
import com.welratix.hr.ui.common.BarisInfo
import com.welratix.hr.ui.common.BrandTopBar
import com.welratix.hr.ui.common.ChipStatus
import com.welratix.hr.ui.common.GagalPenuh
import com.welratix.hr.ui.common.KartuBagian
import com.welratix.hr.ui.common.Muat
import com.welratix.hr.ui.common.MemuatPenuh
import com.welratix.hr.ui.common.rememberPemuat
import com.welratix.hr.ui.common.salin
import com.welratix.hr.ui.common.statusModem
import com.welratix.hr.ui.theme.Amber600
import com.welratix.hr.ui.theme.Emerald600
import com.welratix.hr.ui.theme.Red600
import com.welratix.hr.ui.theme.Slate500
import kotlinx.coroutines.launch

// WifiScreen: status modem dan WiFi milik pelanggan, plus form ganti nama WiFi & password.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WifiScreen(
    container: AppContainer,
    onBack: (() -> Unit)? = null
) {
    // pemuat is the single source of loading state: its status picks the branch below, and its
    // muatUlang is reused for the failure retry, pull-to-refresh and the reload after a successful
    // save.
    val pemuat = rememberPemuat { container.appRepository.modem() }

    // When onBack is null, the top bar gets an empty composable, so no back arrow is drawn.
    Scaffold(
        topBar = {
            val aksiKembali: (@Composable () -> Unit)? = onBack?.let { kembali ->
                @Composable { IconButton(onClick = kembali) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Kembali") } }
            }
            BrandTopBar("WiFi & Modem", aksiKembali ?: {})
        }
    ) { padding ->
        when (val s = pemuat.status) {
            // Loading and failure replace the whole content area; the failure view's retry calls
            // the same muatUlang as pull-to-refresh.
            Muat.Loading -> Box(Modifier.padding(padding)) { MemuatPenuh() }
            is Muat.Gagal -> Box(Modifier.padding(padding)) { GagalPenuh(s.pesan, { pemuat.muatUlang() }) }
            is Muat.Ok -> {
                // The refresh spinner follows pemuat.segarkan, not status, so it is driven
                // separately from the when branch that chose this content.
                PullToRefreshBox(
                    isRefreshing = pemuat.segarkan,
                    onRefresh = { pemuat.muatUlang() },
                    modifier = Modifier.padding(padding).fillMaxSize()
                ) {
                    // onRetry is the same reload, so after a successful save the modem and WiFi
                    // cards above are refetched from the server.
                    IsiWifi(container, s.data, onRetry = { pemuat.muatUlang() })
                }
            }
        }
    }
}

/**
 * Renders one ModemResponse; all form, dialog and saving state is local to this composable and is
 * reset whenever it leaves composition.
 */
@Composable
internal fun IsiWifi(
    container: AppContainer,
    response: ModemResponse,
    onRetry: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // One visibility flag serves both the current-password text and the new-password field, so
    // revealing one also reveals the other.
    var lihatPassword by remember { mutableStateOf(false) }
    // Only ssid and password use rememberSaveable, so typed form input survives configuration
    // changes while the dialog, saving flag and result message do not.
    var ssid by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }
    var konfirmasi by remember { mutableStateOf(false) }
    var menyimpan by remember { mutableStateOf(false) }
    // The Boolean marks success (green text) or failure (red text); null hides the message, and
    // any edit to either field sets it back to null.
    var pesanHasil by remember { mutableStateOf<Pair<Boolean, String>?>(null) }

    // isi SSID dari data modem selama kolomnya masih kosong
    LaunchedEffect(response.wifi?.ssid) {
        // The effect reruns whenever reloaded data carries a different SSID but only fills a blank
        // field, so text the user typed is never overwritten; after a successful save the typed
        // name simply stays.
        if (ssid.isBlank()) ssid = response.wifi?.ssid ?: ""
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        // ringkasan status modem
        KartuBagian {
            // statusModem turns the raw status string into the chip's label and colour.
            val (label, warna) = statusModem(response.status)
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("Modem", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
                ChipStatus(label, warna)
            }
            Spacer(Modifier.height(6.dp))
            // Only an explicit false shows the "not registered" note; a null terdaftar falls
            // through to the detail rows, but the form further down still requires true.
            if (response.terdaftar == false) {
                Text(
                    "Modem kamu belum terhubung ke sistem pemantauan. Hubungi admin kalau ingin ganti WiFi lewat aplikasi.",
                    color = Slate500,
                    style = MaterialTheme.typography.bodySmall
                )
            } else {
                response.error?.let {
                    Text(it, color = Amber600, style = MaterialTheme.typography.bodySmall)
                    Spacer(Modifier.height(4.dp))
                }
                if (response.status == "hang") {
                    Text(
                        "Modem tidak merespon. Cabut-colok adaptor modem, tunggu 3–5 menit.",
                        color = Amber600,
                        style = MaterialTheme.typography.bodySmall
                    )
                } else if (response.status == "down") {
                    Text(
                        "Modem offline. Pastikan modem menyala dan kabel optik tidak tertekuk.",
                        color = Red600,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
                response.model?.let { BarisInfo("Tipe", it) }
                // The row is skipped when rx is null; the "(lemah)" suffix appears only when ok is
                // exactly false, e.g. rx -27.5 with ok false gives "-27.5 dBm (lemah)", while ok
                // null adds nothing.
                response.sinyal?.rx?.let { BarisInfo("Sinyal optik", "$it dBm" + if (response.sinyal.ok == false) " (lemah)" else "") }
                response.uptime?.let { BarisInfo("Menyala selama", it) }
                response.perangkat_terhubung?.let { BarisInfo("Perangkat terhubung", it.toString()) }
            }
        }

        // ringkasan WiFi saat ini
        KartuBagian {
            Text("WiFi kamu", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.height(6.dp))
            BarisInfo("Nama WiFi", response.wifi?.ssid ?: "-")
            // A null or blank current password hides the whole row, including the reveal and copy
            // buttons.
            response.wifi?.password?.takeIf { it.isNotBlank() }?.let { passSaatIni ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("Password", color = Slate500, modifier = Modifier.weight(1f))
                    Text(if (lihatPassword) passSaatIni else "••••••••")
                    IconButton(onClick = { lihatPassword = !lihatPassword }) {
                        Icon(if (lihatPassword) Icons.Default.VisibilityOff else Icons.Default.Visibility, contentDescription = "Lihat password")
                    }
                    IconButton(onClick = { salin(context, "Password WiFi", passSaatIni) }) {
                        Icon(Icons.Default.ContentCopy, contentDescription = "Salin password")
                    }
                }
            }
        }

        // The form appears only for an explicit true, so a null terdaftar shows status without any
        // way to change the WiFi.
        if (response.terdaftar == true) {
            // form ganti SSID/password
            KartuBagian {
                Text("Ganti nama WiFi & password", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
                Spacer(Modifier.height(6.dp))
                Text(
                    "Password boleh dikosongkan kalau cuma mau ganti namanya. Isi minimal 8 karakter.",
                    color = Slate500,
                    style = MaterialTheme.typography.bodySmall
                )
                Spacer(Modifier.height(12.dp))
                OutlinedTextField(
                    value = ssid,
                    onValueChange = { ssid = it; pesanHasil = null },
                    singleLine = true,
                    label = { Text("Nama WiFi (SSID)") },
                    leadingIcon = { Icon(Icons.Default.Wifi, contentDescription = null) },
                    modifier = Modifier.fillMaxWidth()
                )
                Spacer(Modifier.height(10.dp))
                OutlinedTextField(
                    value = password,
                    onValueChange = { password = it; pesanHasil = null },
                    singleLine = true,
                    visualTransformation = if (lihatPassword) VisualTransformation.None else PasswordVisualTransformation(),
                    label = { Text("Password baru (opsional)") },
                    leadingIcon = { Icon(Icons.Default.Lock, contentDescription = null) },
                    modifier = Modifier.fillMaxWidth()
                )
                pesanHasil?.let { (berhasil, pesan) ->
                    Spacer(Modifier.height(8.dp))
                    Text(pesan, color = if (berhasil) Emerald600 else Red600, style = MaterialTheme.typography.bodySmall)
                }
                Spacer(Modifier.height(10.dp))
                // Pressing only opens the confirmation dialog; nothing is sent until "Ya, simpan"
                // is tapped. With the rule below, a 7-character password keeps the button
                // disabled, while an empty one or one of 8 or more characters enables it.
                Button(
                    onClick = { konfirmasi = true },
                    // Password baru boleh kosong (nama saja), tapi bila diisi minimal 8 karakter:
                    // yang lebih pendek ditolak di sini sebelum dikirim, seperti IsiWifiForm.
                    enabled = !menyimpan && ssid.isNotBlank() && (password.isEmpty() || password.length >= 8),
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // While menyimpan is true, the button is disabled and shows a spinner in place
                    // of the Send icon.
                    if (menyimpan) {
                        CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp, color = MaterialTheme.colorScheme.onPrimary)
                        Spacer(Modifier.width(8.dp))
                        Text("Menyimpan...")
                    } else {
                        Icon(Icons.Default.Send, contentDescription = null)
                        Spacer(Modifier.width(8.dp))
                        Text("Simpan")
                    }
                }
            }
        }

        Spacer(Modifier.height(8.dp))
    }

    // The dialog sits outside the scrolling Column and shows the trimmed SSID, which is the same
    // value that gets sent.
    if (konfirmasi) {
        // The menyimpan check stops a second save from starting while one is running; konfirmasi
        // is cleared before launching, so the dialog closes at once.
        AlertDialog(
            onDismissRequest = { konfirmasi = false },
            title = { Text("Simpan perubahan WiFi?") },
            text = { Text("Nama WiFi: ${ssid.trim()}\n\nSemua perangkat akan terputus dan perlu menyambung ulang dengan password baru.") },
            confirmButton = {
                Button(onClick = {
                    if (menyimpan) return@Button
                    konfirmasi = false
                    menyimpan = true
                    scope.launch {
                        // The try/catch is an expression, so pesanHasil receives whichever pair
                        // the success or failure path produces.
                        pesanHasil = try {
                            // The SSID is trimmed but the password is sent exactly as typed; an
                            // empty password means a name-only change, as the hint text says.
                            val hasil = container.appRepository.gantiWifi(ssid.trim(), password)
                            // gantiWifi reports a failure as ApiResult.Error instead of throwing,
                            // so it is raised here and the catch below shows its message.
                            if (hasil is ApiResult.Error) error(hasil.message)
                            // The password is cleared only on success; on failure it stays filled
                            // so the user can retry without retyping.
                            password = ""
                            // The reload starts before the message is set; the message itself is
                            // assigned once the try block returns its pair.
                            onRetry() // muat ulang data modem
                            // Pesan hasil dari server; teks tetap ini hanya bila server tak mengirimnya.
                            true to ((hasil as ApiResult.Success).data.pesan ?: "WiFi berhasil diubah! Sambung ulang dengan nama baru ya.")
                        } catch (e: Exception) {
                            // An exception without a message falls back to a fixed failure text.
                            false to (e.message ?: "Gagal mengubah WiFi")
                        } finally {
                            // finally clears menyimpan on both paths, so the button is enabled
                            // again even after a failed save.
                            menyimpan = false
                        }
                    }
                }) { Text("Ya, simpan") }
            },
            dismissButton = {
                TextButton(onClick = { konfirmasi = false }) { Text("Batal") }
            }
        )
    }
}
