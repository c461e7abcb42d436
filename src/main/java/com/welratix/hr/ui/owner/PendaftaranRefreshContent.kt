/*
 * Shows the loaded list of registrations inside a box: it takes the successful load result, shows
 * an empty-state message when the list is empty, and otherwise shows a spaced, scrolling column of
 * cards. Each card gets the shared container and a callback that calls `muatUlang` on the loader
 * `p`, so a change reported by one card reloads the whole list.
 */
package com.welratix.hr.ui.owner

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.PendaftaranListResponse
import com.welratix.hr.ui.common.KosongBisaTarik
import com.welratix.hr.ui.common.Muat
import com.welratix.hr.ui.common.PemuatData

/**
 * The cast below throws a ClassCastException for any other `Muat` state, so callers must check for
 * `Muat.Ok` first.
 */
@Composable
internal fun BoxScope.PendaftaranRefreshContent(
    s: Muat<PendaftaranListResponse>,
    container: AppContainer,
    p: PemuatData<PendaftaranListResponse>,
) {
            // Only shown once loading has succeeded.
            val data = (s as Muat.Ok<PendaftaranListResponse>).data.data ?: emptyList()
            // A null list in the response is treated the same as an empty one.
            if (data.isEmpty()) {
                KosongBisaTarik(
                    judul = "Belum ada pendaftaran.",
                    subjudul = "Calon pelanggan yang daftar lewat aplikasi muncul di sini.",
                )
            } else {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // Keying by `it.id` keeps each card's state tied to its entry across reloads,
                    // and Compose throws if two entries share an id.
                    items(data, key = { it.id }) { dto ->
                        KartuPendaftaran(
                            container = container,
                            p = dto,
                            onBerubah = {
                                p.muatUlang()
                            },
                        )
                    }
                }
            }
}
