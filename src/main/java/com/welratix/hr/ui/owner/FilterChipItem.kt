package com.welratix.hr.ui.owner

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

// Satu chip filter per pasangan (nilai, label); terpilih bila nilainya sama dengan filter aktif.
internal class FilterChipItem(
    private val items: List<Pair<String, String>>,
    private val vm: OwnerPelangganVM
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The first value is compared with vm.filter; the label is only displayed.
        val (v, l) = items[index]
        // A click always calls ubahFilter, even on the chip that is already selected.
        FilterChip(vm.filter == v, { vm.ubahFilter(v) }, { Text(l) })
    }
}

// Bentuk fungsi untuk filter yang disimpan di MutableState, bukan di OwnerPelangganVM.
@Composable
fun LazyItemScope.FilterChipItem(
    items: List<Pair<String, String>>,
    filterState: MutableState<String>,
    index: Int,
) {
        // First is the value stored in filterState, second is the shown text.
        val (status, label) = items[index]
                // Clicking only ever sets the value, never clears it, so a selected chip stays
                // selected when clicked again.
                val sel = filterState.value == status
                FilterChip(
                    selected = sel,
                    onClick = { filterState.value = status },
                    label = { Text(label) },
                )
}
