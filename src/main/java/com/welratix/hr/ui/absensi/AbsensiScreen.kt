/*
 * Shows the attendance screen: a location-permission banner, today's status card with checkin and
 * checkout actions, and the attendance history list. AbsensiScreen builds an AbsensiViewModel from
 * the container's repository and draws each section from that view model's loading flags, data and
 * error fields. Actions on the status card pass the screen's Context through vm.checkin and
 * vm.checkout. ambilLokasiSekarang is a separate suspend helper that turns the fused location
 * client's callback into a nullable result with a 15-second cap, and returns null on timeout,
 * failure or missing permission.
 */
package com.welratix.hr.ui.absensi

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberPermissionState
import com.google.accompanist.permissions.shouldShowRationale
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.CancellationTokenSource
import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.AttendanceDto
import com.welratix.hr.ui.common.BentukKartu
import com.welratix.hr.ui.common.garisKartu
import com.welratix.hr.ui.common.jamSaja
import com.welratix.hr.ui.common.tanggalIndo
import com.welratix.hr.ui.common.warnaKartu
import com.welratix.hr.ui.theme.Amber600
import com.welratix.hr.ui.theme.Emerald600
import com.welratix.hr.ui.theme.Indigo600
import com.welratix.hr.ui.theme.Red600
import com.welratix.hr.ui.theme.Slate100
import com.welratix.hr.ui.theme.Slate500
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Suspend wrapper yang baca lokasi SEKARANG (fresh fix, bukan cache).
 *
 * Pakai FusedLocationProviderClient.getCurrentLocation dengan prioritas
 * akurasi tinggi. Kalau gagal atau timeout (15 detik, hard-coded), function
 * return null. Caller diharapkan handle null.
 */
@SuppressLint("MissingPermission")
internal suspend fun ambilLokasiSekarang(context: Context): Location? =
    withTimeoutOrNull(15_000) {
        // Wrapping in suspendCancellableCoroutine turns the Task's success and failure callbacks
        // into one suspended result. Because it sits inside withTimeoutOrNull, reaching 15 seconds
        // cancels this coroutine and the caller gets null.
        suspendCancellableCoroutine { cont ->
            val client = LocationServices.getFusedLocationProviderClient(context)
            // A fresh token per call lets this request be cancelled on its own without touching
            // any other location request.
            val cts = CancellationTokenSource()
            // When the timeout or the caller's scope cancels the coroutine, this also cancels the
            // pending location request, so the provider stops working on a result nobody will
            // read.
            cont.invokeOnCancellation { cts.cancel() }
            try {
                // A successful Task can still carry a null Location when no fix is available, so
                // loc goes through unchanged and callers see null either way. Any failure also
                // resumes with null instead of throwing.
                client.getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, cts.token)
                    .addOnSuccessListener { loc -> cont.resume(loc) }
                    .addOnFailureListener { cont.resume(null) }
            } catch (e: SecurityException) {
                // Kalau caller lupa granted izin — defensive return null, jangan crash.
                if (cont.isActive) cont.resume(null) { }
            }
        }
    }

/**
 * Layar absensi: kartu izin lokasi, kartu status hari ini dengan tombol
 * checkin/checkout, dan list riwayat absensi.
 */
@OptIn(ExperimentalPermissionsApi::class, ExperimentalMaterial3Api::class)
@Composable
fun AbsensiScreen(container: AppContainer) {
    // The factory runs only when no AbsensiViewModel exists yet for the current
    // ViewModelStoreOwner. Later recompositions get the same instance back, so the repository is
    // captured once.
    val vm: AbsensiViewModel = viewModel(
        factory = viewModelFactory {
            initializer { AbsensiViewModel(container.absensiRepository) }
        },
    )
    // This Context goes to the view model's checkin and checkout calls from the status card.
    val context = LocalContext.current

    // Permission state untuk ACCESS_FINE_LOCATION.
    val permissionState = rememberPermissionState(
        permission = android.Manifest.permission.ACCESS_FINE_LOCATION,
    )

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Absensi") },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.surface,
                ),
            )
        },
    ) { padding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Banner izin lokasi (cuma kalau belum granted), lalu kartu status.
            item {
                // The banner shows only while permission is not granted. The status card below is
                // drawn in both cases, so the checkin button can appear before permission is
                // given.
                if (!permissionState.status.isGranted) {
                    KartuIzinLokasi(
                        onMinta = { permissionState.launchPermissionRequest() },
                        shouldShowRationale = permissionState.status.shouldShowRationale,
                    )
                }
                // Status kartu — branch di 3 state: memuat | error | ok.
                KartuStatusAbsensi(vm = vm, context = context)
            }

            // Header riwayat.
            item {
                Text(
                    text = "Riwayat",
                    modifier = Modifier.padding(top = 8.dp, bottom = 4.dp),
                    style = MaterialTheme.typography.titleSmall,
                    color = Slate500,
                    fontWeight = FontWeight.SemiBold,
                )
            }

            // List riwayat atau empty state.
            if (vm.memuatRiwayat && vm.riwayat.isEmpty()) {
                // The spinner shows only while history is loading and nothing has been loaded yet.
                // During a reload with existing rows, the old rows stay visible instead.
                item {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(32.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(24.dp),
                            strokeWidth = 2.dp,
                        )
                    }
                }
            } else if (vm.riwayat.isEmpty()) {
                // errorRiwayat shows only when the list is empty; a load error with existing rows
                // shows no message. With no error, the placeholder text is used.
                item {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(24.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            text = vm.errorRiwayat ?: "Belum ada riwayat absensi.",
                            color = Slate500,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    }
                }
            } else {
                // Rows are keyed by id, so ids must be unique within riwayat; LazyColumn rejects
                // duplicate keys at runtime.
                items(vm.riwayat, key = { it.id }) { item ->
                    BarisRiwayat(item)
                }
            }
        }
    }
}

/**
 * Permission banner. onMinta launches the system permission request; the caller owns the
 * permission state.
 */
@Composable
private fun KartuIzinLokasi(
    shouldShowRationale: Boolean,
    onMinta: () -> Unit,
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = BentukKartu,
        colors = warnaKartu(),
        border = garisKartu(),
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(
                "Izin Lokasi Diperlukan",
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleMedium,
            )
            Text(
                "Aplikasi butuh akses lokasi buat verifikasi kamu ada di kantor pas checkin.",
            )
            // The rationale flag is true after a previous denial that can still be asked again, so
            // the extra hint appears only in that case.
            if (shouldShowRationale) {
                Text(
                    "Kamu sebelumnya menolak — coba lagi atau aktifkan lewat Setelan aplikasi.",
                    color = Amber600,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // Tapping starts the system permission request through onMinta.
            Button(
                onClick = onMinta,
                colors = ButtonDefaults.buttonColors(containerColor = Indigo600),
            ) { Text("Beri Izin Lokasi") }
        }
    }
}

@Composable
private fun KartuStatusAbsensi(
    vm: AbsensiViewModel,
    context: Context,
) {
    // Branch order matters. The spinner shows only while loading with no status yet, and the error
    // only when there is still no status. Once a status exists, its content wins even during a
    // reload or after a later error. If status is null, not loading and no error is set, nothing
    // is drawn.
    when {
        vm.memuatStatus && vm.status == null -> {
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = BentukKartu,
                colors = warnaKartu(),
                border = garisKartu(),
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    contentAlignment = Alignment.Center,
                ) { CircularProgressIndicator(modifier = Modifier.size(24.dp), strokeWidth = 2.dp) }
            }
        }
        vm.status == null && vm.errorStatus != null -> {
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = BentukKartu,
                colors = warnaKartu(),
                border = garisKartu(),
            ) {
                Column(
                    modifier = Modifier
                        .padding(16.dp)
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(
                        vm.errorStatus ?: "Terjadi kesalahan.",
                        color = Red600,
                    )
                    // Retry only reloads the status; history is not touched here.
                    Button(onClick = { vm.muatStatus() }) { Text("Coba Lagi") }
                }
            }
        }
        vm.status != null -> {
            // The status is copied to a local once so every read in this branch uses the same
            // object.
            val s = vm.status!!
            // With the geofence turned off, the notice card replaces the whole action card, so no
            // checkin or checkout button is shown.
            if (!s.geofence.aktif) {
                KartuGeofenceNonaktif()
            } else {
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = BentukKartu,
                    colors = warnaKartu(),
                    border = garisKartu(),
                ) {
                    Column(
                        modifier = Modifier
                            .padding(16.dp)
                            .fillMaxWidth(),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        // Before checkin only the checkin button shows. After checkin the time row
                        // replaces it.
                        if (!s.sudah_checkin) {
                            TombolAksi(
                                label = "Checkin Sekarang",
                                sedangProses = vm.sedangProses,
                                onClick = { vm.checkin(context) },
                            )
                        } else {
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Column(modifier = Modifier.weight(1f)) {
                                    Text(
                                        "Checkin",
                                        color = Slate500,
                                        style = MaterialTheme.typography.bodySmall,
                                    )
                                    // A missing attendance record or missing jam_masuk shows "-".
                                    Text(
                                        s.absensi?.jam_masuk?.let { jamSaja(it) } ?: "-",
                                        fontWeight = FontWeight.Bold,
                                        style = MaterialTheme.typography.headlineSmall,
                                    )
                                }
                                // The fingerprint badge sits to the right of the checkin time,
                                // which takes the remaining width through weight(1f).
                                if (s.dari_fingerprint) {
                                    BadgeInfo("Dari mesin fingerprint")
                                }
                            }
                            // After checkin and before checkout, the checkout button appears only
                            // when the checkin did not come from the fingerprint machine.
                            // Otherwise this slot stays empty.
                            if (!s.sudah_checkout) {
                                if (!s.dari_fingerprint) {
                                    TombolAksi(
                                        label = "Checkout",
                                        sedangProses = vm.sedangProses,
                                        onClick = { vm.checkout(context) },
                                    )
                                }
                            } else {
                                Column {
                                    Text(
                                        "Checkout",
                                        color = Slate500,
                                        style = MaterialTheme.typography.bodySmall,
                                    )
                                    Text(
                                        s.absensi?.jam_keluar?.let { jamSaja(it) } ?: "-",
                                        fontWeight = FontWeight.Bold,
                                        style = MaterialTheme.typography.headlineSmall,
                                    )
                                }
                            }
                        }

                        // Pesan sukses/error inline.
                        vm.pesanAksi?.let { msg ->
                            Text(
                                msg,
                                color = Emerald600,
                                style = MaterialTheme.typography.bodyMedium,
                            )
                        }
                        // pesanAksi and errorAksi are checked separately, so both lines show
                        // together if the view model sets both.
                        vm.errorAksi?.let { err ->
                            Text(
                                err,
                                color = Red600,
                                style = MaterialTheme.typography.bodyMedium,
                            )
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun TombolAksi(
    label: String,
    sedangProses: Boolean,
    onClick: () -> Unit,
) {
    // Disabling the button while sedangProses is true blocks repeat taps until the running action
    // clears the flag.
    Button(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .height(52.dp),
        enabled = !sedangProses,
        colors = ButtonDefaults.buttonColors(containerColor = Indigo600),
    ) {
        if (sedangProses) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                CircularProgressIndicator(
                    modifier = Modifier.size(18.dp),
                    strokeWidth = 2.dp,
                    color = MaterialTheme.colorScheme.onPrimary,
                )
                // The same progress label replaces the label for both checkin and checkout while
                // an action runs.
                Text("Mengambil lokasi...")
            }
        } else {
            Text(label)
        }
    }
}

@Composable
private fun KartuGeofenceNonaktif() {
    // Unlike the other cards, this one uses a translucent amber fill with the default shape and no
    // border.
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(
            containerColor = Amber600.copy(alpha = 0.12f),
        ),
    ) {
        Column(
            modifier = Modifier
                .padding(16.dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(
                "Absensi via registry sedang non-aktif",
                fontWeight = FontWeight.SemiBold,
                color = Amber600,
            )
            Text(
                "Kamu gak perlu absen di aplikasi — data absen masuk otomatis " +
                    "dari mesin fingerprint. Absen untuk kamu tetap tercatat.",
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}

/**
 * Small neutral chip used for the fingerprint-origin note on the status card.
 */
@Composable
private fun BadgeInfo(text: String) {
    Surface(
        shape = MaterialTheme.shapes.small,
        color = Slate100,
    ) {
        Text(
            text,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
            color = Slate500,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}

/**
 * One history row: date and times on the left, status badge and lateness on the right.
 */
@Composable
private fun BarisRiwayat(item: AttendanceDto) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = BentukKartu,
        colors = warnaKartu(),
        border = garisKartu(),
    ) {
        Row(
            modifier = Modifier
                .padding(12.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column {
                Text(tanggalIndo(item.tanggal), fontWeight = FontWeight.Medium)
                // Example: with jam_masuk set and jam_keluar null, this gives "Masuk <time> ·
                // Pulang —". Without jam_masuk the text is "Tidak ada jam", whatever jam_keluar
                // holds.
                val detail = if (item.jam_masuk != null) {
                    "Masuk ${jamSaja(item.jam_masuk)}" +
                        (item.jam_keluar?.let { " · Pulang ${jamSaja(it)}" } ?: " · Pulang —")
                } else {
                    "Tidak ada jam"
                }
                Text(
                    detail,
                    color = Slate500,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            Column(horizontalAlignment = Alignment.End) {
                BadgeStatus(item.status)
                // A null telat_menit counts as 0, so the line shows only for a positive value. For
                // example, 12 gives "+12 mnt". The status is compared exactly here, while
                // BadgeStatus lowercases it first, so "Telat" gets an amber badge but no minutes
                // line.
                if (item.status == "telat" && (item.telat_menit ?: 0) > 0) {
                    Text(
                        "+${item.telat_menit} mnt",
                        color = Amber600,
                        fontWeight = FontWeight.SemiBold,
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
            }
        }
    }
}

@Composable
private fun BadgeStatus(status: String) {
    // Matching is case-insensitive: "hadir" is green, "telat" is amber, and every other value,
    // including an empty one, is slate.
    val warna = when (status.lowercase()) {
        "hadir" -> Emerald600
        "telat" -> Amber600
        else -> Slate500
    }
    Surface(
        shape = MaterialTheme.shapes.small,
        color = warna.copy(alpha = 0.15f),
    ) {
        // Only the first character is uppercased, so "hadir" shows as "Hadir". An empty status
        // stays empty.
        Text(
            status.replaceFirstChar { it.uppercase() },
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
            color = warna,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}
