/*
 * Renders a clear icon button bound to the view model's query, drawn only while that query holds
 * text.
 */
package com.welratix.hr.ui.pelanggan

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

private class PelangganClearQueryButton(private val vm: PelangganListViewModel) {
    @Composable
    fun invoke() {
            if (vm.query.isNotEmpty()) {
                // Once the query reads back empty, the check above drops this button.
                IconButton(onClick = { vm.ubahQuery("") }) {
                    Icon(Icons.Filled.Clear, contentDescription = "Bersihkan")
                }
            }
    }
}
