/*
 * Exposes OwnerTiketDetailCard as a LazyItemScope extension so the ticket card can be emitted
 * inside a lazy list, forwarding every argument unchanged.
 */
package com.welratix.hr.ui.owner

import android.content.Context

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.OwnerTiketDetailResponse
import com.welratix.hr.data.models.OwnerTiketDto
import com.welratix.hr.ui.common.PemuatData

import kotlinx.coroutines.CoroutineScope

@Composable
internal fun LazyItemScope.OwnerTiketDetailItem(t: OwnerTiketDto, onPelanggan: (Int) -> Unit,
                                 scope: CoroutineScope,
                                 container: AppContainer, id: Int, context: Context, p: PemuatData<OwnerTiketDetailResponse>) {
    // The LazyItemScope receiver is not used here; it only restricts where this function can be
    // called.
    OwnerTiketDetailCard(t, onPelanggan, scope, container, id, context, p)
}
