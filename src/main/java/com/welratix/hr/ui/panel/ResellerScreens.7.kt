package com.welratix.hr.ui.panel

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Print
import androidx.compose.material.icons.outlined.Warning
import androidx.compose.material.icons.outlined.Wifi
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.welratix.hr.data.AppContainer
import com.welratix.hr.ui.common.DialogKonfirmasi
import com.welratix.hr.ui.common.Kartu
import com.welratix.hr.ui.common.PemuatStatus
import com.welratix.hr.ui.common.rememberPemuat
import kotlinx.coroutines.launch

@Composable
fun RslVoucherScreen(
    container: AppContainer,
    outlet: Int?,
    onBack: () -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    var filter by rememberSaveable { mutableStateOf("available") }
    var keyword by rememberSaveable { mutableStateOf("") }
    var page by rememberSaveable { mutableIntStateOf(1) }
    // Bumped to make the loader run again
    val reloadKey = remember { mutableIntStateOf(0) }
    // The loader reruns whenever any value in this list changes, so each edit of keyword starts a
    // new load, not only the search action. A blank keyword is sent as null.
    val state = rememberPemuat(listOf(outlet, filter, keyword, page, reloadKey.intValue), container) {
        container.appRepository.rslVouchers(outlet, filter, keyword.ifBlank { null }, page)
    }
    var action by remember { mutableStateOf<Pair<Int, String>?>(null) }
    // Message text and whether it reports an error
    val notice = remember { mutableStateOf<Pair<String, Boolean>?>(null) }

    Scaffold(
        topBar = { Atas("Voucher", onBack) },
        floatingActionButton = {
            androidx.compose.material3.ExtendedFloatingActionButton(
                onClick = {
                    createVoucher(
                        scope,
                        container,
                        outlet,
                        reloadKey,
                        context,
                    )
                },
                text = { androidx.compose.material3.Text("Create") },
            )
        },
    ) { pad ->
        Column(
            Modifier.fillMaxSize().padding(pad).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Only the text is shown; the error flag in notice is not used here.
            notice.value?.let { androidx.compose.material3.Text(it.first) }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                listOf("available", "used", "all").forEach { item ->
                    androidx.compose.material3.FilterChip(
                        selected = filter == item,
                        onClick = { filter = item; page = 1; reloadKey.intValue += 1 },
                        label = { androidx.compose.material3.Text(item.replaceFirstChar { it.uppercase() }) },
                    )
                }
            }
            androidx.compose.material3.OutlinedTextField(
                value = keyword,
                onValueChange = { keyword = it },
                modifier = Modifier.fillMaxWidth(),
                label = { androidx.compose.material3.Text("Cari voucher") },
                singleLine = true,
                keyboardOptions = androidx.compose.foundation.text.KeyboardOptions(imeAction = androidx.compose.ui.text.input.ImeAction.Search),
                keyboardActions = androidx.compose.foundation.text.KeyboardActions(onSearch = { page = 1; reloadKey.intValue += 1 }),
                trailingIcon = {
                    androidx.compose.material3.TextButton(onClick = { page = 1; reloadKey.intValue += 1 }) {
                        androidx.compose.material3.Text("OK")
                    }
                },
            )
            when (state.status) {
                PemuatStatus.Loading -> androidx.compose.material3.CircularProgressIndicator()
                // Bumping reloadKey reruns the loader with the same filter, keyword and page.
                PemuatStatus.Error -> androidx.compose.material3.Button(onClick = { reloadKey.intValue += 1 }) { androidx.compose.material3.Text("Coba lagi") }
                PemuatStatus.Ok -> {
                    // Null data is shown the same way as an empty list.
                    val rows = state.data.orEmpty()
                    // The empty message sits above a LazyColumn that stays in place with no rows.
                    if (rows.isEmpty()) androidx.compose.material3.Text("Voucher gak ada.")
                    LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.weight(1f)) {
                        // LazyColumn needs unique keys, so voucher ids must not repeat within one
                        // page.
                        items(rows, key = { it.id }) { voucher ->
                            Kartu(Modifier.clickable { action = voucher.id to voucher.code }.padding(12.dp)) {
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    androidx.compose.material3.Icon(
                                        if (voucher.busy) Icons.Outlined.Warning else Icons.Outlined.Wifi,
                                        contentDescription = null,
                                    )
                                    Spacer(Modifier.width(10.dp))
                                    Column(Modifier.weight(1f)) {
                                        androidx.compose.material3.Text(voucher.code, fontWeight = FontWeight.SemiBold)
                                        // busy drives both this label and the warning icon above.
                                        androidx.compose.material3.Text("${if (voucher.busy) "Terpakai" else "Tersedia"} - ${voucher.`package`}")
                                    }
                                }
                            }
                        }
                    }
                    // Ceiling division, never below 1. Example: 25 items at 10 per page gives (25
                    // + 9) / 10 = 3, and 0 items gives 1. Missing paging falls back to this page's
                    // row count, and a null or non-positive perPage to 10.
                    val totalPages = (state.paging?.totalItems ?: state.data.orEmpty().size).let { total ->
                        val perPage = state.paging?.perPage?.takeIf { it > 0 } ?: 10
                        ((total + perPage - 1) / perPage).coerceAtLeast(1)
                    }
                    if (totalPages > 1) {
                        androidx.compose.foundation.layout.Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                            // Page is kept within 1..totalPages, and the reloadKey bump reruns the
                            // loader even if page doesn't change.
                            androidx.compose.material3.TextButton(onClick = { page = (page - 1).coerceAtLeast(1); reloadKey.intValue += 1 }, enabled = page > 1) { androidx.compose.material3.Text("Sebelumnya") }
                            androidx.compose.material3.Text("$page / $totalPages")
                            androidx.compose.material3.TextButton(onClick = { page = (page + 1).coerceAtMost(totalPages); reloadKey.intValue += 1 }, enabled = page < totalPages) { androidx.compose.material3.Text("Berikutnya") }
                        }
                    }
                }
            }
        }
    }

    // Local copy so the null check holds, and so the lambdas below keep the voucher after action
    // is cleared.
    val actionItem = action
    if (actionItem != null) {
        DialogKonfirmasi(
            "Voucher ${actionItem.second}",
            "Pilih tindakan untuk memutus atau memutus+hapus voucher.",
            "Putus",
            bahaya = true,
            onBatal = { action = null },
            onYa = {
                action = null
                scope.launch {
                    // Only the disconnect action is ever sent from this dialog.
                    runVoucherAction(container, outlet, actionItem.first, "disconnect", notice, reloadKey)
                }
            },
        )
    }
}

@Composable
fun RslBatchScreen(
    container: AppContainer,
    outlet: Int?,
    onBack: () -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    var page by rememberSaveable { mutableIntStateOf(1) }
    // Bumped to make the loader run again
    val reloadKey = remember { mutableIntStateOf(0) }
    // Reloads when outlet, page or reloadKey changes; deleteBatch gets reloadKey so it can trigger
    // a refresh.
    val state = rememberPemuat(outlet, page, reloadKey.intValue) {
        container.appRepository.rslBatch(outlet, page)
    }
    val deleteCode = remember { mutableStateOf<String?>(null) }
    // Message text and whether it reports an error
    val notice = remember { mutableStateOf<Pair<String, Boolean>?>(null) }
    // Key of the batch whose print file is being opened
    val opening = remember { mutableStateOf<String?>(null) }

    Scaffold(topBar = { Atas("Batch & Cetak", onBack) }) { pad ->
        Column(
            Modifier.fillMaxSize().padding(pad).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            notice.value?.let { androidx.compose.material3.Text(it.first) }
            when (state.status) {
                PemuatStatus.Loading -> androidx.compose.material3.CircularProgressIndicator()
                // This screen retries through the loader itself rather than through reloadKey.
                PemuatStatus.Error -> androidx.compose.material3.Button(onClick = { state.muatUlang() }) { androidx.compose.material3.Text("Coba lagi") }
                PemuatStatus.Ok -> {
                    val rows = state.data.orEmpty()
                    if (rows.isEmpty()) androidx.compose.material3.Text("Batch voucher gak ada.")
                    LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.weight(1f)) {
                        // The index is part of the key, so two batches sharing a key don't give
                        // LazyColumn a duplicate key.
                        itemsIndexed(rows, key = { index, batch -> "${batch.key}-${index}" }) { _, batch ->
                            Kartu(Modifier.clickable(enabled = opening.value == null) {
                                openBatchPrint(scope, context, container, outlet, batch.key, opening, notice)
                            }.padding(12.dp)) {
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    androidx.compose.material3.Icon(Icons.Outlined.Print, null)
                                    Spacer(Modifier.width(10.dp))
                                    Column(Modifier.weight(1f)) {
                                        androidx.compose.material3.Text(batch.name, fontWeight = FontWeight.SemiBold)
                                        // Missing counts show as 0 and missing text as "-".
                                        androidx.compose.material3.Text("${batch.amount ?: 0} voucher - ${batch.createdAt ?: "-"}")
                                        androidx.compose.material3.Text("${batch.remaining ?: 0}/${batch.total ?: 0} sisa - ${batch.status ?: "-"}")
                                    }
                                    androidx.compose.material3.TextButton(onClick = { deleteCode.value = batch.key }) {
                                        androidx.compose.material3.Text("Hapus")
                                    }
                                }
                            }
                        }
                    }
                    val p = state.paging
                    // Example: 25 items at 10 per page gives (25 + 9) / 10 = 3. Missing paging
                    // falls back to this page's row count, and a null or non-positive perPage to
                    // 10. With no items the result is 0, which hides the pager just as 1 does.
                    val totalPages = ((p?.totalItems ?: state.data.orEmpty().size) + ((p?.perPage?.takeIf { it > 0 }) ?: 10) - 1) / ((p?.perPage?.takeIf { it > 0 }) ?: 10).coerceAtLeast(1)
                    if (totalPages > 1) {
                        androidx.compose.foundation.layout.Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                            androidx.compose.material3.TextButton(onClick = { page = (page - 1).coerceAtLeast(1) }, enabled = page > 1) { androidx.compose.material3.Text("Sebelumnya") }
                            androidx.compose.material3.Text("$page / $totalPages")
                            androidx.compose.material3.TextButton(onClick = { page = (page + 1).coerceAtMost(totalPages) }, enabled = page < totalPages) { androidx.compose.material3.Text("Berikutnya") }
                        }
                    }
                }
            }
        }
    }

    // Local copy so the lambdas below keep the batch key after deleteCode is cleared.
    val deleting = deleteCode.value
    if (deleting != null) {
        DialogKonfirmasi(
            "Hapus batch?",
            "Semua voucher di batch ini ikut terhapus. Gak bisa dibatalkan.",
            "Hapus",
            bahaya = true,
            onBatal = { deleteCode.value = null },
            onYa = {
                deleteCode.value = null
                scope.launch {
                    deleteBatch(container, outlet, deleting, notice, reloadKey)
                }
            },
        )
    }
}
