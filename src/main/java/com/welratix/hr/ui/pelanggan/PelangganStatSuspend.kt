/*
 * Draws a single StatChip for the suspend count of a stats object, printed via toString with no
 * number formatting, labelled "Suspend" in Amber600.
 */
package com.welratix.hr.ui.pelanggan

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.welratix.hr.data.models.PelangganStatsDto
import com.welratix.hr.ui.common.StatChip
import com.welratix.hr.ui.theme.Amber600

private class PelangganStatSuspend(private val stats: PelangganStatsDto) {
    @Composable
    fun invoke(itemScope: LazyItemScope) {
            StatChip(stats.suspend.toString(), "Suspend", Amber600)
    }
}
