/*
 * Builds the home dashboard for a signed-in account: a greeting, this month's attendance counts, a
 * list of attendance months, this month's pay, and recent pay entries. DashboardScreen creates a
 * DashboardViewModel from the container's repositories, triggers `container.muatAkun()` and
 * `model.muat()` once, and then renders one of three states: a spinner, an error with retry, or
 * the full content. The success branch passes plain data and navigation callbacks down to
 * DashboardKonten, which lays out the cards from smaller private row and link composables. No
 * composable below DashboardScreen touches the view model or container, so every reload goes back
 * through the `onMuatUlang` callback.
 */
package com.welratix.hr.ui.dashboard

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.DashboardResponse
import com.welratix.hr.data.models.PayrollListItemDto
import com.welratix.hr.ui.common.BrandTopBar
import com.welratix.hr.ui.common.BentukKartu
import com.welratix.hr.ui.common.garisKartu
import com.welratix.hr.ui.common.labelBulanIndo
import com.welratix.hr.ui.common.toRupiah
import com.welratix.hr.ui.common.warnaKartu
import com.welratix.hr.ui.gaji.StatusBadge
import com.welratix.hr.ui.theme.Amber600
import com.welratix.hr.ui.theme.Emerald600
import com.welratix.hr.ui.theme.Indigo600

@Composable
fun DashboardScreen(
    container: AppContainer,
    onOpenAbsensi: () -> Unit,
    onOpenAbsensiBulan: (periode: String) -> Unit,
    onOpenGajiList: () -> Unit,
    onOpenGajiDetail: (id: Int) -> Unit,
) {
    // The initializer runs only when the owner has no DashboardViewModel yet, so the three
    // repositories are captured once and later recompositions reuse the same instance and its
    // state.
    val model: DashboardViewModel = viewModel(
        factory = viewModelFactory {
            initializer {
                DashboardViewModel(
                    container.dashboardRepository,
                    container.absensiRepository,
                    container.gajiRepository,
                )
            }
        },
    )
    // `akun` is nullable and may still be null on first frames before `muatAkun` has produced a
    // value; the greeting below handles that case.
    val akun by container.akun.collectAsState()
    // The scope follows this composition's lifetime, so any work DashboardLogoutButton launches
    // with it is cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()

    // Keyed on Unit, this runs once each time the screen enters composition, not on every
    // recomposition; within the coroutine the account call comes before the dashboard load.
    LaunchedEffect(Unit) {
        container.muatAkun()
        model.muat()
    }

    // Null account or null name both collapse to an empty string, which DashboardKonten treats as
    // "no name".
    val namaDepan = akun?.namaDepan.orEmpty()

    Scaffold(
        topBar = {
            BrandTopBar(judul = "Beranda") {
                DashboardLogoutButton(scope, container)
            }
        },
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding)) {
            // Each branch fills the same Box, so exactly one of spinner, error column or content
            // is visible at a time.
            when (val state = model.uiState) {
                is DashboardUiState.Loading -> CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.Center),
                )
                is DashboardUiState.Gagal -> Column(
                    modifier = Modifier.align(Alignment.Center).padding(24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    Text(state.pesan, textAlign = TextAlign.Center)
                    // Retry reuses `model.muat()`, the same call as the initial load and the
                    // content's "Muat ulang" button.
                    Button(onClick = { model.muat() }, content = { Text("Coba Lagi") })
                }
                is DashboardUiState.Sukses -> {
                    // The account name comes from the container while the rest comes from the view
                    // model's success state, so the greeting can update independently of a
                    // dashboard reload.
                    DashboardKonten(
                        namaDepan = namaDepan,
                        data = state.data,
                        riwayatGaji = state.riwayatGaji,
                        bulanAbsenTersedia = state.bulanAbsenTersedia,
                        onMuatUlang = { model.muat() },
                        onOpenAbsensi = onOpenAbsensi,
                        onOpenAbsensiBulan = onOpenAbsensiBulan,
                        onOpenGajiList = onOpenGajiList,
                        onOpenGajiDetail = onOpenGajiDetail,
                    )
                }
            }
        }
    }
}

@Composable
private fun DashboardKonten(
    namaDepan: String,
    data: DashboardResponse,
    riwayatGaji: List<PayrollListItemDto>,
    bulanAbsenTersedia: List<String>,
    onMuatUlang: () -> Unit,
    onOpenAbsensi: () -> Unit,
    onOpenAbsensiBulan: (String) -> Unit,
    onOpenGajiList: () -> Unit,
    onOpenGajiDetail: (Int) -> Unit,
) {
    // Scroll is applied before padding, so the 16 dp inset scrolls with the content rather than
    // staying fixed at the edges.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        // isNotBlank also rejects whitespace-only names, e.g. "  " gives "Halo 👋" rather than
        // "Halo,   👋".
        Text(
            text = if (namaDepan.isNotBlank()) "Halo, $namaDepan 👋" else "Halo 👋",
            style = MaterialTheme.typography.headlineSmall,
            fontWeight = FontWeight.Bold,
        )

        // Kartu Absensi Bulan Ini.
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = BentukKartu,
            colors = warnaKartu(),
            border = garisKartu(),
        ) {
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top,
                ) {
                    Text(
                        text = "Absensi Bulan Ini",
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.SemiBold,
                    )
                    TextButton(onClick = onMuatUlang, content = { Text("Muat ulang") })
                }
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // Both summary cards get weight 1f, so they split the row width equally after
                    // the 12 dp gap.
                    AngkaRingkasCard(
                        label = "Hadir",
                        angka = data.absensi_ringkas.hadir,
                        warna = Emerald600,
                        modifier = Modifier.weight(1f),
                    )
                    AngkaRingkasCard(
                        label = "Telat",
                        angka = data.absensi_ringkas.telat,
                        warna = Amber600,
                        modifier = Modifier.weight(1f),
                    )
                }
                TautLihatSemua("Lihat Absen Bulan Ini →", onClick = onOpenAbsensi)
            }
        }

        // Kartu Riwayat Absen: daftar bulan yang tersedia,
        // ketuk untuk membuka absensi bulan tersebut.
        if (bulanAbsenTersedia.isNotEmpty()) {
            // When `bulanAbsenTersedia` is empty this whole card is omitted rather than shown
            // empty.
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = BentukKartu,
                colors = warnaKartu(),
                border = garisKartu(),
            ) {
                Column(modifier = Modifier.padding(16.dp)) {
                    Text(
                        text = "Riwayat Absen",
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.SemiBold,
                    )
                    // A divider is drawn before every row but the first, so n months produce n − 1
                    // dividers, e.g. three months give two dividers.
                    bulanAbsenTersedia.forEachIndexed { index, periode ->
                        if (index > 0) HorizontalDivider()
                        BarisBulanAbsen(
                            label = labelBulanIndo(periode),
                            onClick = { onOpenAbsensiBulan(periode) },
                        )
                    }
                }
            }
        }

        // Kartu Gaji Bulan Ini — bisa diketuk untuk membuka detail gaji bulan ini.
        val gajiBulan = data.payroll_bulan_ini
        // Copying `payroll_bulan_ini` into a local val lets the click lambda and the else branch
        // below use it as non-null.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .then(
                    if (gajiBulan != null) {
                        Modifier.clickable { onOpenGajiDetail(gajiBulan.id) }
                    } else {
                        // With no pay data the bare Modifier adds nothing, so the card is not
                        // clickable and has no ripple.
                        Modifier
                    },
                ),
            shape = BentukKartu,
            colors = warnaKartu(),
            border = garisKartu(),
        ) {
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                Text(
                    text = "Gaji Bulan Ini",
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.SemiBold,
                )
                if (gajiBulan == null) {
                    Text(
                        text = "Belum ada data gaji bulan ini.",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                } else {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            text = gajiBulan.periode,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                        StatusBadge(gajiBulan.status)
                    }
                    Text(
                        text = gajiBulan.total_nominal.toRupiah(),
                        style = MaterialTheme.typography.headlineSmall,
                        color = Indigo600,
                        fontWeight = FontWeight.Bold,
                    )
                    // This line is plain text; the tap is handled by the whole card's clickable
                    // modifier, not by this Text.
                    Text(
                        text = "Lihat / Cetak Slip →",
                        style = MaterialTheme.typography.labelMedium,
                        color = Indigo600,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            }
        }

        // Kartu Riwayat Gaji: akses cepat ke detail gaji.
        if (riwayatGaji.isNotEmpty()) {
            // The "see all" link lives inside this card, so when `riwayatGaji` is empty the
            // dashboard shows no link to the full pay list.
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = BentukKartu,
                colors = warnaKartu(),
                border = garisKartu(),
            ) {
                Column(modifier = Modifier.padding(16.dp)) {
                    Text(
                        text = "Riwayat Gaji",
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.SemiBold,
                    )
                    riwayatGaji.forEachIndexed { index, item ->
                        if (index > 0) HorizontalDivider()
                        // Each row opens the detail for its own item's id, the same callback the
                        // current-month card uses.
                        BarisRiwayatGaji(
                            item = item,
                            onClick = { onOpenGajiDetail(item.id) },
                        )
                    }
                    TautLihatSemua(
                        label = "Lihat Semua Riwayat Gaji →",
                        onClick = onOpenGajiList,
                    )
                }
            }
        }
    }
}

@Composable
private fun BarisRiwayatGaji(
    item: PayrollListItemDto,
    onClick: () -> Unit,
) {
    // clickable comes before the vertical padding, so the 10 dp above and below the text is part
    // of the tap area.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = 10.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The left side shows `periode_label` as delivered, unlike the attendance rows, which
        // format their label from a period string.
        Text(text = item.periode_label, style = MaterialTheme.typography.bodyMedium)
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(text = item.total_nominal.toRupiah(), fontWeight = FontWeight.SemiBold)
            StatusBadge(item.status)
        }
    }
}

@Composable
private fun BarisBulanAbsen(
    label: String,
    onClick: () -> Unit,
) {
    // Same layout as BarisRiwayatGaji: the whole padded row is the tap target, with a fixed "Lihat
    // →" hint on the right.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = 10.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(text = label, style = MaterialTheme.typography.bodyMedium)
        Text(
            text = "Lihat →",
            color = Indigo600,
            style = MaterialTheme.typography.labelMedium,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

@Composable
private fun TautLihatSemua(
    label: String,
    onClick: () -> Unit,
) {
    // The text fills the width and is centred, so the full row, including the 4 dp top padding,
    // responds to taps.
    Text(
        text = label,
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(top = 4.dp),
        color = Indigo600,
        style = MaterialTheme.typography.labelMedium,
        fontWeight = FontWeight.SemiBold,
        textAlign = TextAlign.Center,
    )
}

/**
 * The caller supplies the modifier so it can apply RowScope-only modifiers such as weight, which
 * this composable cannot add itself.
 */
@Composable
private fun AngkaRingkasCard(
    label: String,
    angka: Int,
    warna: Color,
    modifier: Modifier = Modifier,
) {
    Card(
        modifier = modifier,
        colors = CardDefaults.cardColors(containerColor = warna.copy(alpha = 0.12f)),
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            // The count is shown as a bare integer with no formatting, e.g. 0 displays as "0".
            Text(
                text = angka.toString(),
                style = MaterialTheme.typography.headlineMedium,
                color = warna,
                fontWeight = FontWeight.Bold,
            )
            Text(label, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}
