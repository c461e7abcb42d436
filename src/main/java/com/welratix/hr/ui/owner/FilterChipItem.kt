package com.welratix.hr.ui.owner

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Satu chip filter per pasangan (nilai, label); terpilih bila nilainya sama dengan filter aktif.
internal class FilterChipItem(
    private val items: List<Pair<String, String>>,
    private val vm: OwnerPelangganVM
) {
    @Composable
    operator fun invoke(p1: LazyItemScope, p2: Int) {
        // The first value is compared with vm.filter; the label is only displayed.
        val (v, l) = items[p2]
        // A click always calls gantiFilter, even on the chip that is already selected.
        FilterChip(vm.filter == v, { vm.gantiFilter(v) }, { Text(l) })
    }
}
