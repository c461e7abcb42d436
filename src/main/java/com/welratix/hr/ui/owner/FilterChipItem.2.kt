package com.welratix.hr.ui.owner

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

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
