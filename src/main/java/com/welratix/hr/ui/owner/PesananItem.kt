/*
 * Renders one owner order card from the list by index and passes the order's reference to the open
 * callback on tap.
 */
package com.welratix.hr.ui.owner

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.welratix.hr.data.models.OwnerPpobPesananDto

internal class PesananItem(
    private val items: List<OwnerPpobPesananDto>,
    private val onBuka: (String) -> Unit,
) {
    @Composable
            operator fun invoke(scope: LazyItemScope, index: Int) {
        val pesanan = items[index]
        KartuPesananOwner(
            p = pesanan,
            onClick = {
                pesanan.ref?.let { onBuka(it) }
            },
        )
    }
}
