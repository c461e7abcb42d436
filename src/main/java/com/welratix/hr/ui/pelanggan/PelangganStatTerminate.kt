/*
 * Draws a single StatChip for the terminate count of a stats object, printed via toString with no
 * number formatting, labelled "Terminate" in Red600.
 */
package com.welratix.hr.ui.pelanggan

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.welratix.hr.data.models.PelangganStatsDto
import com.welratix.hr.ui.common.StatChip
import com.welratix.hr.ui.theme.Red600

private class PelangganStatTerminate(private val stats: PelangganStatsDto) {
    @Composable
    fun invoke(itemScope: LazyItemScope) {
            StatChip(stats.terminate.toString(), "Terminate", Red600)
    }
}
