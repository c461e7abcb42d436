/*
 * Fills the team salary card with the period label, the period total in rupiah, the employee count
 * and an optional generate button. It casts muat to Muat.Ok, so it must only be built after
 * loading has succeeded. The button only sets konfirmasiGenerateState to true, so the generate
 * step runs wherever that state is watched. The button is disabled while prosesState is true,
 * which blocks repeated requests during processing.
 */
package com.welratix.hr.ui.owner

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.welratix.hr.data.models.GajiTimDto
import com.welratix.hr.data.models.GajiTimResponse
import com.welratix.hr.ui.common.labelBulanIndo
import com.welratix.hr.ui.common.Muat
import com.welratix.hr.ui.common.rupiah
import com.welratix.hr.ui.theme.Slate500

internal class GajiTimKartuContent(val muat: Muat<GajiTimResponse>, val list: List<GajiTimDto>, val periodeState: MutableState<String>, val prosesState: MutableState<Boolean>, val konfirmasiGenerateState: MutableState<Boolean>) {
    @Composable
    operator fun invoke() {
        Text(
            "Total gaji " + labelBulanIndo(periodeState.value),
            color = Slate500, style = MaterialTheme.typography.bodySmall,
        )
        // The total comes straight from the response and is not summed from list.
        Text(
            rupiah((muat as Muat.Ok<GajiTimResponse>).data.total),
            fontWeight = FontWeight.ExtraBold,
            style = MaterialTheme.typography.headlineSmall,
        )
        // The count is list.size, so 12 entries show "12 karyawan".
        Text(
            "${list.size} karyawan",
            color = Slate500, style = MaterialTheme.typography.bodySmall,
        )
        // Tombol hitung tampil selama masih ada yang belum digenerate
        // atau masih berstatus draft.
        if (((muat as Muat.Ok<GajiTimResponse>).data.belum_digenerate ?: 0) > 0 ||
            list.any { it.status == "draft" }
        ) {
            // With belum_digenerate null or 0 and no "draft" entries, this block is skipped and
            // the card ends at the count line.
            Spacer(Modifier.height(10.dp))
            OutlinedButton(
                onClick = { konfirmasiGenerateState.value = true },
                modifier = Modifier.fillMaxWidth(), enabled = !prosesState.value,
                content = {
                    GajiTimOutlinedButtonLabel(
                        muat
                    )(this)
                },
            )
        }
    }
}
