/*
 * Shows a searchable, paged customer list driven by PelangganListViewModel. The search field reads
 * and writes the view model's query, and a row of stat cards appears once vm.stats is non-null.
 * The body then shows exactly one of four states, picked from vm.loading, vm.error and vm.items: a
 * first-load spinner, an error with retry, an empty message, or the list. Each row reports a tap
 * by customer id to onOpenDetail and colors its status badge through customerStatusMeta. The list
 * ends with a footer that loads the next page and shows the page and item count.
 */
package com.welratix.hr.ui.pelanggan

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.PelangganListItemDto
import com.welratix.hr.ui.common.BentukKartu
import com.welratix.hr.ui.common.garisKartu
import com.welratix.hr.ui.common.warnaKartu
import com.welratix.hr.ui.theme.Amber600
import com.welratix.hr.ui.theme.Emerald600
import com.welratix.hr.ui.theme.Red600
import com.welratix.hr.ui.theme.Slate500

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PelangganListScreen(container: AppContainer, onOpenDetail: (id: Int) -> Unit) {
    // The initializer runs only when no view model exists yet for the current owner, so later
    // recompositions get the same instance and keep its query and items instead of building a new
    // one from container.pelangganRepository.
    val vm: PelangganListViewModel = viewModel(
        factory = viewModelFactory { initializer { PelangganListViewModel(container.pelangganRepository) } },
    )

    // The Scaffold's padding is applied to the Column so the search field starts below the top bar
    // instead of under it.
    Scaffold(
        topBar = { TopAppBar(title = { Text("Daftar Pelanggan") }) },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // The field keeps no text of its own: it shows vm.query and hands each edit to
            // ubahQuery, so the text on screen is whatever the view model holds after that call.
            OutlinedTextField(
                value = vm.query,
                onValueChange = vm::ubahQuery,
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                placeholder = { Text("Cari nama / VPN / telepon...") },
                leadingIcon = { Icon(Icons.Default.Search, null) },
                trailingIcon = {
                    if (vm.query.isNotEmpty()) {
                        // Clearing goes through ubahQuery so the view model handles it the
                        // same way as typed input.
                        IconButton(onClick = { vm.ubahQuery("") }) { Icon(Icons.Default.Clear, null) }
                    }
                },
                singleLine = true,
            )

            // Stats bar
            vm.stats?.let { s ->
                LazyRow(
                    Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // The five cards share one layout and differ only in label, value and value
                    // color; TOTAL keeps the default text color.
                    item {
                        Card(shape = BentukKartu, border = garisKartu(), colors = warnaKartu()) {
                            Column(Modifier.padding(horizontal = 14.dp, vertical = 10.dp)) {
                                Text("TOTAL", color = Slate500, style = MaterialTheme.typography.labelSmall)
                                Text(s.total.toString(), fontWeight = FontWeight.Bold)
                            }
                        }
                    }
                    item {
                        Card(shape = BentukKartu, border = garisKartu(), colors = warnaKartu()) {
                            Column(Modifier.padding(horizontal = 14.dp, vertical = 10.dp)) {
                                Text("AKTIF", color = Slate500, style = MaterialTheme.typography.labelSmall)
                                Text(s.aktif.toString(), color = Emerald600, fontWeight = FontWeight.Bold)
                            }
                        }
                    }
                    item {
                        Card(shape = BentukKartu, border = garisKartu(), colors = warnaKartu()) {
                            Column(Modifier.padding(horizontal = 14.dp, vertical = 10.dp)) {
                                Text("ONLINE", color = Slate500, style = MaterialTheme.typography.labelSmall)
                                Text(s.online.toString(), color = Emerald600, fontWeight = FontWeight.Bold)
                            }
                        }
                    }
                    item {
                        Card(shape = BentukKartu, border = garisKartu(), colors = warnaKartu()) {
                            Column(Modifier.padding(horizontal = 14.dp, vertical = 10.dp)) {
                                Text("SUSPEND", color = Slate500, style = MaterialTheme.typography.labelSmall)
                                Text(s.suspend.toString(), color = Amber600, fontWeight = FontWeight.Bold)
                            }
                        }
                    }
                    item {
                        Card(shape = BentukKartu, border = garisKartu(), colors = warnaKartu()) {
                            Column(Modifier.padding(horizontal = 14.dp, vertical = 10.dp)) {
                                Text("TERMINATE", color = Slate500, style = MaterialTheme.typography.labelSmall)
                                Text(s.terminate.toString(), color = Red600, fontWeight = FontWeight.Bold)
                            }
                        }
                    }
                }
            }

            when {
                // Order matters: loading and error take over the screen only while items is empty.
                // With items present, say 20 rows and loading true, the when falls through to the
                // list and the footer shows the spinner instead.
                vm.loading && vm.items.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
                vm.error != null && vm.items.isEmpty() -> Column(
                    Modifier.fillMaxSize().padding(24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center,
                ) {
                    // vm.error is read again here rather than relied on from the check above, so
                    // the elvis gives a fallback text should it read null.
                    Text(vm.error ?: "Terjadi kesalahan.")
                    // Retry calls muat(), which reloads from the start rather than appending a
                    // page.
                    Button({ vm.muat() }, Modifier.padding(top = 12.dp)) { Text("Coba lagi") }
                }
                // Reached only when nothing is loading into an empty list and there is no error,
                // so this means a finished load that matched no customers.
                vm.items.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text("Tidak ada pelanggan ditemukan.", color = Slate500)
                }
                else -> LazyColumn(
                    Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(horizontal = 16.dp, vertical = 4.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // Keying rows by id keeps each row's identity when pages are appended or the
                    // query changes; two items with the same id make the LazyColumn throw.
                    items(vm.items, key = { it.id }) { p ->
                        PelangganRow(p, onClick = { onOpenDetail(p.id) })
                    }
                    // The footer is the last list item, so it only comes into view once the user
                    // scrolls to the end.
                    item {
                        Column(
                            Modifier.fillMaxWidth().padding(vertical = 12.dp),
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            // The spinner wins over the button, so muatLebih cannot be tapped
                            // again while any load is running; with no load and adaLagi false,
                            // only the summary text is shown.
                            if ((vm.loading || vm.loadingLebih) && vm.items.isNotEmpty()) {
                                CircularProgressIndicator()
                            } else if (vm.adaLagi) {
                                // muatLebih asks for the next page on top of the current items.
                                // The retry button above calls muat(), which replaces them.
                                OutlinedButton({ vm.muatLebih() }) { Text("Muat Lebih Banyak") }
                            }
                            // Example: after two pages of 20, this reads "Halaman 2 • Total 40
                            // pelanggan"; the count is the loaded items, not s.total from the
                            // stats bar.
                            Text(
                                "Halaman ${vm.currentPage} • Total ${vm.items.size} pelanggan",
                                style = MaterialTheme.typography.labelSmall,
                                color = Slate500,
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * One card per customer; the whole card is clickable and the row keeps no state, drawing only from
 * p.
 */
@Composable
private fun PelangganRow(p: PelangganListItemDto, onClick: () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = BentukKartu, colors = warnaKartu(), border = garisKartu(),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(14.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // online dot (green/gray)
            Box(Modifier.size(10.dp).background(if (p.is_online) Emerald600 else Slate500, CircleShape))
            // weight(1f) gives the text column all width left after the dot and badge, which keeps
            // the badge pinned to the right edge.
            Column(Modifier.weight(1f)) {
                Text(p.name, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.bodyLarge)
                // The subtitle falls back from address to package_name to "-"; with address null
                // and package_name set, the package is shown.
                Text(p.address ?: p.package_name ?: "-", color = Slate500, maxLines = 1,
                    style = MaterialTheme.typography.bodySmall)
            }
            // Splits the Pair from customerStatusMeta into the badge text and its color.
            val (label, color) = customerStatusMeta(p.status)
            // The badge tints its background with the same color at 12% alpha, so the label and
            // its background always match for each status.
            Box(
                Modifier
                    .background(color.copy(alpha = 0.12f), RoundedCornerShape(6.dp))
                    .padding(horizontal = 8.dp, vertical = 3.dp),
            ) {
                Text(label, color = color, style = MaterialTheme.typography.labelSmall)
            }
        }
    }
}

// Display label and color for a customer status; unknown statuses are shown capitalized in gray.
@Composable
fun customerStatusMeta(status: String): Pair<String, Color> = when (status) {
    "active" -> "Aktif" to Emerald600
    "suspend" -> "Suspend" to Amber600
    "terminate" -> "Terminate" to Red600
    else -> status.replaceFirstChar { it.uppercase() } to Slate500
}
