/*
 * Lazy-list item that wraps the team salary card in KartuBagian. It passes GajiTimKartuContent the
 * same response, list and shared states, so the card's button drives the screen's confirmation and
 * progress flags.
 */
package com.welratix.hr.ui.owner

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.welratix.hr.data.models.GajiTimDto
import com.welratix.hr.data.models.GajiTimResponse
import com.welratix.hr.ui.common.KartuBagian
import com.welratix.hr.ui.common.Muat

internal class GajiTimKartuItem(val muat: Muat<GajiTimResponse>, val list: List<GajiTimDto>, val periodeState: MutableState<String>, val prosesState: MutableState<Boolean>, val konfirmasiGenerateState: MutableState<Boolean>) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // muat is passed on unchecked and cast to Muat.Ok inside, so this item must only be added
        // once loading has succeeded.
        KartuBagian(
            isi = {
                GajiTimKartuContent(
                    muat, list, periodeState,
                    prosesState, konfirmasiGenerateState,
                )()
            }
        )
    }
}
