/*
 * Renders a list footer driven by two view-model flags: adaLagi decides whether anything is drawn
 * at all, and loadingLebih picks between a progress spinner and a button that calls muatLebih.
 */
package com.welratix.hr.ui.pelanggan

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

private class PelangganLoadMore(private val vm: PelangganListViewModel) {
    @Composable
    fun invoke(itemScope: LazyItemScope) {
            // With adaLagi false the footer emits nothing, so no empty padded box takes up space
            // at the end of the list.
            if (vm.adaLagi) {
                Box(
                    Modifier
                        .fillMaxWidth()
                        .padding(vertical = 16.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    // The spinner takes the button's place while loadingLebih is true, so
                    // muatLebih cannot be tapped again until that flag turns false.
                    if (vm.loadingLebih) {
                        CircularProgressIndicator(Modifier.size(28.dp), strokeWidth = 2.dp)
                    } else {
                        Button(onClick = { vm.muatLebih() }) { Text("Muat lebih") }
                    }
                }
            }
    }
}
