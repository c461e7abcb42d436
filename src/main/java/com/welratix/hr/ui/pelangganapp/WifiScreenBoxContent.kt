/*
 * Passes IsiWifi the container, the loaded modem data and a reload callback backed by PemuatData,
 * inside the given box scope.
 */
package com.welratix.hr.ui.pelangganapp

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.ModemResponse
import com.welratix.hr.ui.common.Muat
import com.welratix.hr.ui.common.PemuatData

// Isi PullToRefreshBox saat data modem sudah termuat; tarik-untuk-segarkan memuat ulang data.
private class WifiScreenBoxContent(
    private val container: AppContainer,
    private val muatState: Muat<ModemResponse>,
    private val pemuatData: PemuatData<ModemResponse>,
) {
    @Composable
    operator fun invoke(scope: BoxScope) {
        with(scope) {
            // Call only when muatState is Muat.Ok; any other state makes this cast throw.
            IsiWifi(container, (muatState as Muat.Ok).data, { pemuatData.muatUlang() })
        }
    }
}
