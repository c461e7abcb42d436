/*
 * Renders a centered placeholder message in a lazy list when the chosen order filter has no
 * entries, picking the text from the shared filter state.
 */
package com.welratix.hr.ui.owner

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.welratix.hr.ui.theme.Slate500

internal class EmptyStateItem(
    private val filter: MutableState<String>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Only "perlu_cek" and "refund" get their own message; any other filter value falls back
        // to the generic no-orders text.
        val teks = when (filter.value) {
            "perlu_cek" -> "Gak ada transfer yang perlu dicek 👍"
            "refund" -> "Gak ada uang pelanggan yang perlu dikembalikan."
            else -> "Belum ada pesanan di sini."
        }
        Text(
            text = teks,
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 32.dp),
            color = Slate500,
            textAlign = TextAlign.Center,
        )
    }
}
