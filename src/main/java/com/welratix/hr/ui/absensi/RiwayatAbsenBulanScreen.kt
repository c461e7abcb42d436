/*
 * Shows one month's attendance records in a list. The screen gets a view model built from the
 * container's attendance repository and asks it to load the month given as `bulan`. It then draws
 * whichever of three states the view model reports: a spinner while loading, a message with a
 * retry button on error, or the records on success. Each record becomes a card showing its date,
 * clock-in and clock-out times, a coloured status badge and, for late records, the minutes late.
 */
package com.welratix.hr.ui.absensi

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.AttendanceDto
import com.welratix.hr.ui.common.BrandTopBar
import com.welratix.hr.ui.common.BentukKartu
import com.welratix.hr.ui.common.garisKartu
import com.welratix.hr.ui.common.jamSaja
import com.welratix.hr.ui.common.labelBulanIndo
import com.welratix.hr.ui.common.tanggalIndo
import com.welratix.hr.ui.common.warnaKartu
import com.welratix.hr.ui.theme.Amber600
import com.welratix.hr.ui.theme.Emerald600
import com.welratix.hr.ui.theme.Slate500

/**
 * Daftar riwayat absensi satu bulan.
 */
@Composable
fun RiwayatAbsenBulanScreen(
    container: AppContainer,
    bulan: String,
    onBack: () -> Unit,
) {
    // The factory runs only when no view model of this type exists yet for the current owner, so
    // recompositions reuse the same instance and its loaded state.
    val vm: RiwayatAbsenBulanViewModel = viewModel(
        factory = viewModelFactory { initializer { RiwayatAbsenBulanViewModel(container.absensiRepository) } }
    )
    // Keyed on `bulan`, so loading runs on first composition and again whenever the month changes;
    // an unchanged month does not reload on recomposition.
    LaunchedEffect(bulan) { vm.muat(bulan) }

    Scaffold(
        topBar = {
            BrandTopBar(
                labelBulanIndo(bulan),
                {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, "Kembali")
                    }
                },
            )
        },
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding)) {
            // Binding the state to `s` smart-casts it, so each branch can read that state's own
            // fields such as `message` or `data`.
            when (val s = vm.uiState) {
                is RiwayatAbsenBulanUiState.Loading ->
                    CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))

                is RiwayatAbsenBulanUiState.Error -> Column(
                    modifier = Modifier.align(Alignment.Center).padding(24.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(s.message)
                    // Retry calls `muat` again with the same month the screen was opened with.
                    Button(onClick = { vm.muat(bulan) }) { Text("Coba lagi") }
                }

                is RiwayatAbsenBulanUiState.Sukses -> {
                    // An empty success gets its own centred message instead of an empty list.
                    if (s.data.isEmpty()) {
                        Text(
                            "Gak ada data absensi di bulan ini.",
                            modifier = Modifier.align(Alignment.Center).padding(24.dp),
                            color = Slate500,
                        )
                    } else {
                        LazyColumn(
                            modifier = Modifier.fillMaxSize().padding(16.dp),
                            verticalArrangement = Arrangement.spacedBy(10.dp),
                        ) {
                            // Record ids are the list keys, so they must be unique within one
                            // month's data, because LazyColumn rejects duplicate keys.
                            items(s.data, key = { it.id }) { att -> BarisAbsensiBulan(att) }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws one record as a card, with the date and times on the left and the status on the right.
 */
@Composable
private fun BarisAbsensiBulan(att: AttendanceDto) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = BentukKartu,
        colors = warnaKartu(),
        border = garisKartu(),
    ) {
        Row(
            modifier = Modifier.padding(12.dp).fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column {
                Text(tanggalIndo(att.tanggal), fontWeight = FontWeight.Medium)
                // Without `jam_masuk` the line reads "Tidak ada jam", even if `jam_keluar` is set.
                // With clock-in only it reads "Masuk X · Pulang —", where X is `jamSaja` applied
                // to the clock-in value.
                Text(
                    text = if (att.jam_masuk != null) {
                        "Masuk ${jamSaja(att.jam_masuk)}" +
                            if (att.jam_keluar != null) " · Pulang ${jamSaja(att.jam_keluar)}" else " · Pulang —"
                    } else "Tidak ada jam",
                    color = Slate500,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            Column(horizontalAlignment = Alignment.End) {
                BadgeStatusBulan(att.status)
                // This exact, case-sensitive match on "telat" gates the extra label. A null
                // `telat_menit` counts as 0, so null or 0 hides it, while 12 shows "+12 mnt".
                if (att.status == "telat" && (att.telat_menit ?: 0) > 0) {
                    Text(
                        "+${att.telat_menit} mnt",
                        color = Amber600,
                        style = MaterialTheme.typography.labelSmall,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            }
        }
    }
}

@Composable
private fun BadgeStatusBulan(status: String) {
    // Colours are picked from the lowercased status, so "Hadir" and "hadir" both get emerald. Any
    // status other than hadir or telat falls back to slate. Each background is its text colour at
    // 15% opacity.
    val (fg, bg) = when (status.lowercase()) {
        "hadir" -> Emerald600 to Emerald600.copy(alpha = 0.15f)
        "telat" -> Amber600 to Amber600.copy(alpha = 0.15f)
        else -> Slate500 to Slate500.copy(alpha = 0.15f)
    }
    Surface(shape = MaterialTheme.shapes.small, color = bg) {
        // Only the first character is uppercased and the rest stay as given, so "telat" shows as
        // "Telat" and "HADIR" stays "HADIR".
        Text(
            status.replaceFirstChar { it.uppercase() },
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
            color = fg,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}
