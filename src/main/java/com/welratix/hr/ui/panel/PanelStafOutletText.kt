/*
 * Renders an outlet's name and its billing status as two single-line texts stacked in a column. A
 * positive tagihan shows a compact rupiah amount in amber; otherwise the status reads as settled
 * in green.
 */
package com.welratix.hr.ui.panel

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.welratix.hr.data.models.OutletDto
import com.welratix.hr.ui.common.rupiahRingkas
import com.welratix.hr.ui.theme.Amber600
import com.welratix.hr.ui.theme.Emerald600

@Composable
internal fun PanelStafOutletText(dto: OutletDto) {
    Column(Modifier.padding(vertical = 6.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // With no nama, the id is used instead, so outlet 7 reads "Outlet 7". Long names are cut
        // with an ellipsis at 160dp.
        Text(
            dto.nama ?: "Outlet ${dto.id}",
            fontWeight = FontWeight.SemiBold,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.widthIn(max = 160.dp),
            maxLines = 1,
        )
        // A null tagihan counts as 0, so null, zero and negative values all show "Lunas" in the
        // green colour below.
        Text(
            if ((dto.tagihan ?: 0L) > 0L) "Tagihan ${rupiahRingkas(dto.tagihan)}" else "Lunas",
            style = MaterialTheme.typography.labelSmall,
            color = if ((dto.tagihan ?: 0L) > 0L) Amber600 else Emerald600,
            maxLines = 1,
        )
    }
}
