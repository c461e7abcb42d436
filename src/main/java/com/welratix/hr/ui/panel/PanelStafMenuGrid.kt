/*
 * Lays out menu tiles in full-width rows of four, each tile taking an equal weight. A tap reports
 * the tile's target and label, plus the active outlet only in reseller mode.
 */
package com.welratix.hr.ui.panel

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.welratix.hr.ui.common.UbinMenu

/** Menu ditata per baris berisi 4 ubin; sisa baris diisi spasi. */

@Composable
private fun PanelStafMenuGrid(
    menu: List<MenuPanel>,
    reseller: Boolean,
    outletAktif: Int?,
    onBuka: (ke: String, label: String, outletId: Int?) -> Unit,
) {
    // Ten items give rows of 4, 4 and 2.
    menu.chunked(4).forEach { barisMenu ->
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
            barisMenu.forEach { m ->
                UbinMenu(
                    m.ikon, m.label, m.warna, Modifier.weight(1f),
                    onClick = remember(onBuka, m, reseller, outletAktif) {
                        { onBuka(m.ke, m.label, if (reseller) outletAktif else null) }
                    },
                )
            }
            // A row of 2 gets 2 spacers, keeping each tile at a quarter of the width.
            repeat(4 - barisMenu.size) { Spacer(Modifier.weight(1f)) }
        }
    }
}
