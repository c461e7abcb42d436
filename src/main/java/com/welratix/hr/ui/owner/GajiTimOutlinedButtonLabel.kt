/*
 * Label for the salary calculation button, chosen from the belum_digenerate count in a loaded
 * response.
 */
package com.welratix.hr.ui.owner

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.welratix.hr.data.models.GajiTimResponse
import com.welratix.hr.ui.common.Muat

internal class GajiTimOutlinedButtonLabel(val muat: Muat<GajiTimResponse>) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // Both casts need Muat.Ok, or they throw ClassCastException; a null or 0 count gives the
        // draft text, while 3 gives "Hitung gaji (3 belum)".
        Text(
                text =
                    if (((muat as Muat.Ok<GajiTimResponse>).data.belum_digenerate ?: 0) > 0)
                        "Hitung gaji (${(muat as Muat.Ok<GajiTimResponse>).data.belum_digenerate} belum)"
                    else "Hitung ulang gaji draft"
            )
    }
}
