/*
 * Draws a single StatChip for the aktif count of a stats object, printed via toString with no
 * number formatting, labelled "Aktif" in Indigo700.
 */
package com.welratix.hr.ui.pelanggan

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.welratix.hr.data.models.PelangganStatsDto
import com.welratix.hr.ui.common.StatChip
import com.welratix.hr.ui.theme.Indigo700

private class PelangganStatAktif(private val stats: PelangganStatsDto) {
    @Composable
    fun invoke(itemScope: LazyItemScope) {
            StatChip(stats.aktif.toString(), "Aktif", Indigo700)
    }
}
