/*
 * Draws row i of the team attendance list with BarisAbsen, flagging whether the selected date
 * equals hariIni().
 */
package com.welratix.hr.ui.owner

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.welratix.hr.data.models.AbsenTimDto

internal class AbsensiTimItemContent(val items: List<AbsenTimDto>, val tglState: MutableState<String>) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
            // Reading tglState.value here makes the row recompose when the date changes.
            BarisAbsen(items[i], tglState.value == hariIni())
        }
}
