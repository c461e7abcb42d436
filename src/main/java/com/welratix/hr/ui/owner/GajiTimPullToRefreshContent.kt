/*
 * Shows the loaded team salary data as a padded lazy column. The composable unwraps the Ok result,
 * and the helper adds a header item, then an empty-state text when there are no entries, then one
 * KartuGaji card per entry. The header gets the shared periode, proses and konfirmasiGenerate
 * states. When a card's approval succeeds, it reloads the data through PemuatData.
 */
package com.welratix.hr.ui.owner

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.GajiTimDto
import com.welratix.hr.data.models.GajiTimResponse
import com.welratix.hr.ui.common.Muat
import com.welratix.hr.ui.common.PemuatData

@Composable
internal fun BoxScope.GajiTimPullToRefreshContent(
    s: Muat<GajiTimResponse>,
    periode: MutableState<String>,
    container: AppContainer,
    p: PemuatData<GajiTimResponse>,
    proses: MutableState<Boolean>,
    konfirmasiGenerate: MutableState<Boolean>,
) {
    // Callers must pass s only in the Muat.Ok state, because any other state makes this cast throw
    // ClassCastException.
    val daftar = (s as Muat.Ok<GajiTimResponse>).data.data
    // A null list from the response is treated as an empty one, which gives the header plus the
    // empty-state text and no cards.
    val daftarGaji = daftar.orEmpty()
    val paddingValues = PaddingValues(16.dp, 4.dp, 16.dp, 24.dp)
    val spacedBy = Arrangement.spacedBy(10.dp)
    val modifier = Modifier.fillMaxSize()

    LazyColumn(
        modifier = modifier,
        contentPadding = paddingValues,
        verticalArrangement = spacedBy,
    ) {
        // Passes this LazyListScope so the helper can add items from outside the lambda.
        gajiTimListContent(daftarGaji, this, s, periode, proses, konfirmasiGenerate, container, p)
    }
}

// Header first, then an empty-state item when there is nothing, then one card per salary entry.
private fun gajiTimListContent(
    daftarGaji: List<GajiTimDto>,
    lazyListScope: LazyListScope,
    s: Muat<GajiTimResponse>,
    periode: MutableState<String>,
    proses: MutableState<Boolean>,
    konfirmasiGenerate: MutableState<Boolean>,
    container: AppContainer,
    p: PemuatData<GajiTimResponse>,
) {
    lazyListScope.item {
        GajiTimHeader(
            muat = s,
            daftarGaji = daftarGaji,
            periode = periode,
            proses = proses,
            konfirmasiGenerate = konfirmasiGenerate
        )
    }
    if (daftarGaji.isEmpty()) lazyListScope.item {
        Text("Belum ada data gaji")
    }

    // Keys come from each entry's id, so ids must be unique within the list. Compose rejects
    // duplicate keys, and stable keys keep each card's state with its entry across reloads.
    lazyListScope.items(
        count = daftarGaji.size,
        key = { i -> daftarGaji.get(i).id },
        contentType = { null },
        itemContent = { i ->
            val gaji = daftarGaji.get(i)

            val onApproved = remember(p) {
                { p.muatUlang() }
            }

            KartuGaji(container, gaji, onApproved)
        }
    )
}
