/*
 * Shows a full failure message with a retry action that reloads the order list.
 */
package com.welratix.hr.ui.owner

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.welratix.hr.data.models.OwnerPpobListResponse
import com.welratix.hr.ui.common.GagalPenuh
import com.welratix.hr.ui.common.Muat
import com.welratix.hr.ui.common.PemuatData

internal class GagalItem(
    private val status: Muat<OwnerPpobListResponse>,
    private val list: PemuatData<OwnerPpobListResponse>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The cast throws for any other status, so this item must be added only when the load has
        // failed.
        val status = status as Muat.Gagal
        GagalPenuh(pesan = status.pesan, onCobaLagi = { list.muatUlang() })
    }
}
