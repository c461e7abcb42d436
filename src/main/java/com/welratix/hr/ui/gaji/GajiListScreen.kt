/*
 * Shows the employee's payslips from a view model backed by the salary repository, switching
 * between a spinner, an error with retry, an empty message and a scrollable list of cards. The
 * screen starts a load whenever it enters composition. Tapping a card passes its id to
 * onOpenDetail and the back arrow calls onBack, leaving navigation to the caller.
 */
package com.welratix.hr.ui.gaji

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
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
import com.welratix.hr.data.models.PayrollListItemDto
import com.welratix.hr.ui.common.BentukKartu
import com.welratix.hr.ui.common.BrandTopBar
import com.welratix.hr.ui.common.garisKartu
import com.welratix.hr.ui.common.tanggalIndo
import com.welratix.hr.ui.common.toRupiah
import com.welratix.hr.ui.common.warnaKartu
import com.welratix.hr.ui.theme.Slate500

/**
 * Daftar slip gaji milik karyawan; ketuk satu slip untuk membuka detailnya.
 */
@Composable
fun GajiListScreen(
    container: AppContainer,
    onOpenDetail: (id: Int) -> Unit,
    onBack: () -> Unit,
) {
    // The factory runs only when no GajiListViewModel exists yet for the current ViewModel store
    // owner, so recompositions reuse the same instance and its loaded state.
    val vm: GajiListViewModel = viewModel(
        factory = viewModelFactory { initializer { GajiListViewModel(container.gajiRepository) } },
    )
    // Runs each time the screen enters composition, so coming back from a detail reloads the list.
    LaunchedEffect(Unit) { vm.muat() }

    Scaffold(
        topBar = {
            BrandTopBar(
                judul = "Slip Gaji",
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Kembali")
                    }
                },
            )
        },
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding)) {
            // Binding uiState to a val lets each branch smart-cast it, so Error exposes message
            // and Sukses exposes items.
            when (val state = vm.uiState) {
                is GajiListUiState.Loading ->
                    CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))

                is GajiListUiState.Error -> Column(
                    modifier = Modifier.align(Alignment.Center).padding(24.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(state.message)
                    // Retry simply calls muat again; the view model's state then decides which
                    // branch is drawn next.
                    Button(onClick = { vm.muat() }) { Text("Coba Lagi") }
                }

                is GajiListUiState.Sukses -> if (state.items.isEmpty()) {
                    // A successful load with zero items gets a centred hint instead of an empty
                    // list.
                    Text(
                        "Belum ada slip gaji.",
                        modifier = Modifier.align(Alignment.Center).padding(24.dp),
                        color = Slate500,
                    )
                } else {
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(16.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        // Keys must be unique within the list, otherwise LazyColumn throws. Keying
                        // by slip id keeps each card's state with its slip when the list reloads
                        // or reorders.
                        items(state.items, key = { it.id }) { item ->
                            KartuSlipGaji(item, onClick = { onOpenDetail(item.id) })
                        }
                    }
                }
            }
        }
    }
}

/** Satu slip: periode, nominal total, status, dan tanggal dibayar bila sudah ada. */
@Composable
private fun KartuSlipGaji(item: PayrollListItemDto, onClick: () -> Unit) {
    // clickable on the Card modifier makes the whole card, including the badge, one tap target.
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = BentukKartu,
        colors = warnaKartu(),
        border = garisKartu(),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the text column all the width left after the badge, so long period
            // labels wrap instead of pushing the badge off screen.
            Column(modifier = Modifier.weight(1f)) {
                Text(item.periode_label, fontWeight = FontWeight.SemiBold)
                Text(
                    text = item.total_nominal.toRupiah(),
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                )
                // With a null dibayar_at no paid-date line is drawn and the card is shorter.
                item.dibayar_at?.let {
                    Text(
                        "Dibayar ${tanggalIndo(it)}",
                        color = Slate500,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
            // The badge maps the raw status string to a label and colour; unknown strings are
            // shown with the first letter capitalised.
            StatusBadge(item.status)
        }
    }
}
