/*
 * Renders the investor dashboard body by unwrapping loaded data for IsiInvestor.
 */
package com.welratix.hr.ui.panel

import androidx.compose.runtime.Composable
import com.welratix.hr.data.models.InvestorDashboardResponse
import com.welratix.hr.ui.common.Muat

@Composable
internal fun InvestorScreenContent(
    state: Muat<InvestorDashboardResponse>,
    onTarik: () -> Unit,
) {
    // Only Muat.Ok may be passed here; any other variant makes this cast throw.
    IsiInvestor((state as Muat.Ok<InvestorDashboardResponse>).data, onTarik)
}
