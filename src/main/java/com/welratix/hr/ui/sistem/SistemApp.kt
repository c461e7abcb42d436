/*
 * Shows a startup update gate and a first-run permission prompt as blocking Compose dialogs.
 * GerbangUpdate fetches the server version once, compares it with the installed version through
 * versiLebihBaru, and marks the container as needing an update. The dialog then follows the
 * container's wajibUpdate state. IzinAwal works out which runtime permissions are still missing
 * for the account's role and asks for them at most once per role, remembered in shared
 * preferences. In either case it keeps NotifWorker's channel and schedule set up. BarisIzin draws
 * one explanatory row inside the permission dialog.
 */
package com.welratix.hr.ui.sistem

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.outlined.SystemUpdate
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import androidx.core.content.ContextCompat
import com.welratix.hr.BuildConfig
import com.welratix.hr.data.ApiResult
import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.AkunDto
import com.welratix.hr.data.notif.NotifWorker
import com.welratix.hr.ui.common.bukaLink
import com.welratix.hr.ui.theme.Indigo600
import com.welratix.hr.ui.theme.Slate500

/**
 * Download link used when the server response carries no https URL; GerbangUpdate starts with this
 * value and only replaces it with a server link that passes the https check.
 */
private const val URL_UNDUH = "https://unduh.example/app" // cadangan kalau server tidak kirim link

/** true bila versi server [server] LEBIH BARU dari versi [terpasang] (format angka dipisah titik). */
fun versiLebihBaru(server: String?, terpasang: String): Boolean {
    // A missing or blank server version never counts as newer, so a bad response can't lock the
    // app behind the update dialog.
    if (server.isNullOrBlank()) return false
    // Non-numeric segments become 0, so "1.9-beta" is compared as 1.0 rather than failing.
    val bagianServer = server.split('.').map { it.toIntOrNull() ?: 0 }
    val bagianTerpasang = terpasang.split('.').map { it.toIntOrNull() ?: 0 }
    // Segments are compared as numbers, and the shorter list is padded with 0. For example, "1.10"
    // against "1.9" compares 10 with 9 and returns true, while "1.8" against "1.8.0" finds no
    // difference and returns false.
    for (i in 0 until maxOf(bagianServer.size, bagianTerpasang.size)) {
        val x = bagianServer.getOrElse(i) { 0 }; val y = bagianTerpasang.getOrElse(i) { 0 }
        // The first unequal segment decides the result, so later segments never override it; "2.0"
        // against "1.99" is true.
        if (x != y) return x > y
    }
    return false
}

/**
 * GERBANG UPDATE — cek versi dari server; kalau server lebih baru, MEMBLOKIR app dengan dialog
 * yang tak bisa ditutup, berisi tombol untuk mengunduh APK terbaru (link dibaca dari respons
 * server, hanya dipakai bila https).
 */
@Composable
fun GerbangUpdate(container: AppContainer) {
    val ctx = LocalContext.current
    // The dialog is driven by the container's shared flag, not by local state, so it also shows
    // when tandaiWajibUpdate has been triggered elsewhere. In that case terbaru stays null.
    val wajib by container.wajibUpdate.collectAsState()
    var terbaru by remember { mutableStateOf<String?>(null) }
    var urlUnduh by remember { mutableStateOf(URL_UNDUH) }
    // Keyed on Unit, so the version request runs once each time this composable enters the
    // composition, not on every recomposition.
    LaunchedEffect(Unit) {
        val r = container.appRepository.versi()
        if (r is ApiResult.Success) {
            r.data?.let { v ->
                // Pakai link dari server HANYA bila berawalan https:// (pagar: jangan arahkan ke sumber asing).
                v.url?.takeIf { it.startsWith("https://") }?.let { urlUnduh = it }
                // The server version is checked against this build's VERSION_NAME. Only a strictly
                // newer server version sets the text shown in the dialog and raises the shared
                // flag.
                if (versiLebihBaru(v.terbaru, BuildConfig.VERSION_NAME)) {
                    terbaru = v.terbaru
                    container.tandaiWajibUpdate()
                }
            }
        }
    }
    if (wajib) {
        // Together, the empty onDismissRequest and the disabled back-press and outside-click
        // dismissal leave the download button as the only action, so the gate cannot be closed.
        AlertDialog(
            onDismissRequest = { /* tak bisa ditutup — wajib update */ },
            icon = { Icon(Icons.Outlined.SystemUpdate, null, tint = MaterialTheme.colorScheme.primary) },
            title = { Text("Update Diperlukan", fontWeight = FontWeight.Bold) },
            text = {
                Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                    // The version in parentheses is added only when this composable found the
                    // newer version itself.
                    Text(
                        "Ada MyKantor versi baru${terbaru?.let { " ($it)" } ?: ""}. " +
                            "Update dulu supaya fitur & pembayaran tetap jalan dengan benar.",
                        textAlign = TextAlign.Center,
                    )
                    Spacer(Modifier.height(10.dp))
                    Text(
                        "Versi kamu sekarang: 1.8.2",
                        style = MaterialTheme.typography.bodySmall, color = Slate500,
                    )
                    Spacer(Modifier.height(6.dp))
                    Text(
                        "Setelah unduhan selesai, buka file APK-nya lalu pilih Instal / Perbarui.",
                        style = MaterialTheme.typography.bodySmall, color = Slate500, textAlign = TextAlign.Center,
                    )
                }
            },
            confirmButton = {
                Button(
                    onClick = { bukaLink(ctx, urlUnduh) },
                    modifier = Modifier.fillMaxWidth().height(48.dp),
                    shape = RoundedCornerShape(12.dp),
                ) { Text("Unduh Update (APK)", fontWeight = FontWeight.Bold) }
            },
            properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false),
        )
    }
}

private fun bukaPlayStore(ctx: Context) {
    val pkg = ctx.packageName
    try {
        ctx.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$pkg"))
                .setPackage("com.android.vending").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
        )
    } catch (e: ActivityNotFoundException) {
        bukaLink(ctx, "https://play.google.com/store/apps/details?id=$pkg")
    }
}

/**
 * True only when the permission is currently granted.
 */
private fun diizinkan(ctx: Context, izin: String): Boolean =
    ContextCompat.checkSelfPermission(ctx, izin) == PackageManager.PERMISSION_GRANTED

/**
 * RAPIKAN IZIN APLIKASI.
 *  · NOTIFIKASI (Android 13+) — supaya kabar pulsa/PLN & saldo masuk.
 *  · LOKASI — HANYA untuk PEMILIK/TEKNISI/KARYAWAN (dipakai absen). PELANGGAN & MITRA TIDAK dimintai.
 * Ditanyakan sekali per peran (disimpan di prefs); tidak muncul bila izin sudah lengkap.
 */
@Composable
fun IzinAwal(akun: AkunDto) {
    val ctx = LocalContext.current
    // Only owners, technicians and employees are asked for location; every other role gets at most
    // the notification request.
    val bolehLokasi = akun.isOwner || akun.isTeknisi || akun.isKaryawan
    val sp = remember { ctx.getSharedPreferences("izin_app", Context.MODE_PRIVATE) }
    // Worked out once per role and not re-checked on recomposition. POST_NOTIFICATIONS exists as a
    // runtime permission only from Android 13 (TIRAMISU), so it is skipped on older devices. Only
    // fine location is checked, but coarse is requested along with it.
    val butuh = remember(akun.peran) {
        buildList {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !diizinkan(ctx, Manifest.permission.POST_NOTIFICATIONS)) add(Manifest.permission.POST_NOTIFICATIONS)
            if (bolehLokasi && !diizinkan(ctx, Manifest.permission.ACCESS_FINE_LOCATION)) {
                add(Manifest.permission.ACCESS_FINE_LOCATION); add(Manifest.permission.ACCESS_COARSE_LOCATION)
            }
        }
    }
    // The dialog shows only when something is missing and this role has not been asked before. A
    // granted set or an earlier answer keeps it hidden.
    var tampil by remember { mutableStateOf(butuh.isNotEmpty() && !sp.getBoolean("ditanya_${akun.peran}", false)) }
    // The callback ignores the individual grant results and simply reschedules notification work
    // once the system prompt returns.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        // Setelah izin dijawab → pastikan kerja notifikasi dijadwalkan.
        NotifWorker.jadwalkan(ctx)
    }
    // The channel and the schedule are set up on first composition whether or not the dialog
    // appears, so notification work exists even when nothing has to be asked.
    LaunchedEffect(Unit) { NotifWorker.siapkanSaluran(ctx); NotifWorker.jadwalkan(ctx) }
    if (tampil) {
        AlertDialog(
            onDismissRequest = { },
            title = { Text("Izinkan Akses", fontWeight = FontWeight.Bold) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    if (Manifest.permission.POST_NOTIFICATIONS in butuh) {
                        BarisIzin(Icons.Filled.Notifications, "Notifikasi", "Kabar pesanan pulsa/PLN, saldo masuk & tagihan WiFi.")
                    }
                    if (Manifest.permission.ACCESS_FINE_LOCATION in butuh) {
                        BarisIzin(Icons.Filled.LocationOn, "Lokasi & Peta", "Buat absen dan peta jaringan. Lokasi cuma diambil saat kamu pakai fitur itu.")
                    }
                }
            },
            confirmButton = {
                Button(onClick = {
                    sp.edit().putBoolean("ditanya_${akun.peran}", true).apply()
                    tampil = false
                    launcher.launch(butuh.toTypedArray())
                }, shape = RoundedCornerShape(12.dp)) { Text("Izinkan Semua") }
            },
            dismissButton = {
                TextButton(onClick = { sp.edit().putBoolean("ditanya_${akun.peran}", true).apply(); tampil = false }) { Text("Nanti") }
            },
            properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false),
        )
    }
}

@Composable
private fun BarisIzin(ikon: ImageVector, judul: String, deskripsi: String) {
    // Aligned to the top, so a description that wraps over several lines keeps the icon level with
    // the title.
    Row(verticalAlignment = Alignment.Top) {
        Box(
            Modifier.size(36.dp).background(Indigo600.copy(alpha = 0.12f), RoundedCornerShape(10.dp)),
            contentAlignment = Alignment.Center,
        ) { Icon(ikon, null, modifier = Modifier.size(20.dp), tint = Indigo600) }
        Spacer(Modifier.width(12.dp))
        // weight(1f) lets the text take the remaining width and wrap, instead of pushing the row
        // past the dialog's edge.
        Column(Modifier.weight(1f)) {
            Text(judul, fontWeight = FontWeight.Bold)
            Text(deskripsi, style = MaterialTheme.typography.bodySmall, color = Slate500)
        }
    }
}
