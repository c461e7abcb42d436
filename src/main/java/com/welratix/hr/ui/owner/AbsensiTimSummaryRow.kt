/*
 * Shows the team's attendance summary as a row of three equal-width number boxes built from a
 * RingkasAbsenDto that may be null.
 */
package com.welratix.hr.ui.owner

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.welratix.hr.data.models.RingkasAbsenDto
import com.welratix.hr.ui.common.KotakAngka
import com.welratix.hr.ui.theme.Amber600
import com.welratix.hr.ui.theme.Emerald600
import com.welratix.hr.ui.theme.Red600

/** Ringkasan absen tim: Masuk (dgn total tim), Telat, Belum absen. */
@Composable
internal fun AbsensiTimSummaryRow(d: RingkasAbsenDto?) {
    // Each box gets weight 1f, so the three split the remaining width evenly after the 10 dp gaps.
    Row(
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // A null summary or null field falls back to 0, so before data arrives this box reads
        // "0/0"; with masuk 7 and total 10 it reads "7/10".
        KotakAngka("Masuk", "${d?.masuk ?: 0}/${d?.total ?: 0}", Emerald600, Modifier.weight(1f))
        KotakAngka("Telat", (d?.telat ?: 0).toString(), Amber600, Modifier.weight(1f))
        KotakAngka("Belum absen", (d?.belum ?: 0).toString(), Red600, Modifier.weight(1f))
    }
}
