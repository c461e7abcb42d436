/*
 * Shows the details of one payroll record in Compose. GajiDetailScreen gets a GajiDetailViewModel
 * built from the container's gajiRepository and calls muat with the record id. It then renders a
 * spinner, an error with a retry button, or the loaded content, depending on uiState.
 * GajiDetailContent lays out the total and status, a payment progress bar, the item breakdown and
 * the payment history. PayrollItemRow, PayrollPaymentRow and metodeLabel format single rows and
 * labels for that content.
 */
package com.welratix.hr.ui.gaji

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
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
import com.welratix.hr.data.models.PayrollDetailDto
import com.welratix.hr.data.models.PayrollItemDto
import com.welratix.hr.data.models.PayrollPaymentDto
import com.welratix.hr.ui.common.BrandTopBar
import com.welratix.hr.ui.common.BentukKartu
import com.welratix.hr.ui.common.garisKartu
import com.welratix.hr.ui.common.toRupiah
import com.welratix.hr.ui.common.tanggalIndo
import com.welratix.hr.ui.common.warnaKartu
import com.welratix.hr.ui.theme.Emerald600
import com.welratix.hr.ui.theme.Red600
import com.welratix.hr.ui.theme.Slate500

/**
 * Takes the container so the ViewModel factory can reach gajiRepository, gajiId for loading and
 * retrying, and onBack for the top bar's back arrow.
 */
@Composable
fun GajiDetailScreen(
    container: AppContainer,
    gajiId: Int,
    onBack: () -> Unit,
) {
    // viewModel only runs the factory when the current ViewModelStoreOwner has no
    // GajiDetailViewModel yet. Later recompositions get the same instance, so the repository is
    // read once per owner.
    val vm: GajiDetailViewModel = viewModel(
        factory = viewModelFactory { initializer { GajiDetailViewModel(container.gajiRepository) } }
    )

    // Keyed on gajiId, so the load runs on first composition and again only when the id
    // changes, not on every recomposition.
    LaunchedEffect(gajiId) { vm.muat(gajiId) }

    // Copying uiState into a local val lets the is checks in the title line and in the when below
    // smart-cast it to Sukses or Error.
    val state = vm.uiState
    // The period label only becomes the title after a successful load. While loading or on error,
    // the fixed "Detail Gaji" is shown.
    val judul = if (state is GajiDetailUiState.Sukses) state.detail.periode_label else "Detail Gaji"

    Scaffold(
        topBar = {
            BrandTopBar(
                judul = judul,
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Kembali",
                            tint = MaterialTheme.colorScheme.onPrimary)
                    }
                },
            )
        }
    ) { padding ->
        Box(modifier = Modifier
            .fillMaxSize()
            .padding(padding)) {
            // Loading and Error are centered in the Box with align, while Sukses hands the whole
            // area to the scrolling content.
            when (state) {
                is GajiDetailUiState.Loading ->
                    CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))

                is GajiDetailUiState.Error ->
                    Column(modifier = Modifier
                        .align(Alignment.Center)
                        .padding(24.dp),
                        horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(state.message)
                        Spacer(Modifier.height(12.dp))
                        // Retry calls muat directly because gajiId is unchanged, so the
                        // LaunchedEffect key would not restart the load.
                        Button(onClick = { vm.muat(gajiId) }) { Text("Coba Lagi") }
                    }

                is GajiDetailUiState.Sukses ->
                    GajiDetailContent(detail = state.detail)
            }
        }
    }
}

@Composable
private fun GajiDetailContent(detail: PayrollDetailDto) {
    // verticalScroll comes before padding, so the 16dp padding sits inside the scrolled content
    // and moves with it instead of framing a fixed viewport.
    Column(modifier = Modifier
        .fillMaxSize()
        .verticalScroll(rememberScrollState())
        .padding(16.dp)) {

        // Header nominal + status
        Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
            Text(
                text = detail.total_nominal.toRupiah(),
                style = MaterialTheme.typography.headlineMedium,
                fontWeight = FontWeight.Bold,
            )
            Spacer(Modifier.height(8.dp))
            StatusBadge(status = detail.status)
        }

        // Progress bayar (hanya bila sudah ada pembayaran)
        if (detail.status == "dibayar_sebagian" || detail.status == "dibayar") {
            // Only the exact status strings "dibayar_sebagian" and "dibayar" reach this block; any
            // other status hides the progress section completely.
            Spacer(Modifier.height(16.dp))
            Column(horizontalAlignment = Alignment.Start) {
                Row(modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top) {
                    Text("Progres Bayar", style = MaterialTheme.typography.labelLarge)
                    Text("${detail.persen_dibayar}%", style = MaterialTheme.typography.labelLarge)
                }
                Spacer(Modifier.height(6.dp))
                // The percentage is scaled to the indicator's 0 to 1 range, so a persen_dibayar of
                // 45 gives 0.45, while the label above shows the raw 45%.
                LinearProgressIndicator(
                    progress = { detail.persen_dibayar / 100f },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(8.dp),
                )
            }
        }

        Spacer(Modifier.height(24.dp))

        // Rincian item
        Text("Rincian", style = MaterialTheme.typography.titleMedium)
        Spacer(Modifier.height(8.dp))
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = BentukKartu,
            colors = warnaKartu(),
            border = garisKartu(),
        ) {
            Column(modifier = Modifier.padding(horizontal = 16.dp)) {
                // A divider is drawn before every item except the first, so three items get two
                // dividers between them.
                detail.items.forEachIndexed { index, item ->
                    if (index > 0) HorizontalDivider()
                    PayrollItemRow(item)
                }
                // With an empty list the card still shows, holding a placeholder text instead of
                // rows.
                if (detail.items.isEmpty()) {
                    Text("Belum ada data.", modifier = Modifier.padding(vertical = 16.dp),
                        color = Slate500)
                }
            }
        }

        // Riwayat pembayaran
        if (detail.pembayaran.isNotEmpty()) {
            // Unlike the item card, the history section and its heading are left out entirely when
            // there are no payments.
            Spacer(Modifier.height(24.dp))
            Text("Riwayat Pembayaran", style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.height(8.dp))
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = BentukKartu,
                colors = warnaKartu(),
                border = garisKartu(),
            ) {
                Column(modifier = Modifier.padding(horizontal = 16.dp)) {
                    detail.pembayaran.forEachIndexed { index, p ->
                        if (index > 0) HorizontalDivider()
                        PayrollPaymentRow(p)
                    }
                }
            }
        }

        Spacer(Modifier.height(16.dp))
    }
}

@Composable
private fun PayrollItemRow(item: PayrollItemDto) {
    // Only tipe exactly equal to "potong" counts as a deduction, shown red with "- ". Every other
    // value, including unknown ones, is shown green with "+ ".
    val isPotong = item.tipe == "potong"
    val warna = if (isPotong) Red600 else Emerald600
    val prefix = if (isPotong) "- " else "+ "
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the label all leftover width, so a long label wraps while the amount
        // keeps its natural width on the right.
        Text(item.label, modifier = Modifier.weight(1f))
        Text(
            text = prefix + item.nominal.toRupiah(),
            color = warna,
            fontWeight = FontWeight.Medium,
        )
    }
}

@Composable
private fun PayrollPaymentRow(p: PayrollPaymentDto) {
    Column(modifier = Modifier.padding(vertical = 12.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column {
                // The payment date goes through tanggalIndo, and the method code goes through
                // metodeLabel, for display.
                Text(tanggalIndo(p.dibayar_pada), style = MaterialTheme.typography.bodyMedium)
                Text(
                    text = metodeLabel(p.metode),
                    color = Slate500,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            Text(p.nominal.toRupiah(), fontWeight = FontWeight.Medium)
        }
        // The note line is added only when catatan is neither null nor blank. The isNullOrBlank
        // check also lets p.catatan be passed as non-null to Text below.
        if (!p.catatan.isNullOrBlank()) {
            Spacer(Modifier.height(4.dp))
            Text(p.catatan, color = Slate500, style = MaterialTheme.typography.bodySmall)
        }
    }
}

/**
 * "tunai" and "transfer" map to fixed labels. Any other code is shown with only its first
 * character uppercased, so "qris" becomes "Qris".
 */
private fun metodeLabel(metode: String): String = when (metode) {
    "tunai" -> "Tunai"
    "transfer" -> "Transfer"
    else -> metode.replaceFirstChar { it.uppercase() }
}
