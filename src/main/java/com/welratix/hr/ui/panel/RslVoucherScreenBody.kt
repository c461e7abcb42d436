/*
 * Draws a loaded voucher page as a scrolling column of cards, one per voucher, followed by a page
 * switcher when there is more than one page. Each card gets its label and colour from warnaStatus,
 * and the caller's pesan and hapus states pass unchanged to RslVoucherRow. The page buttons only
 * change hal; the vouchers shown are whatever muat already holds.
 */
package com.welratix.hr.ui.panel

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.RslVoucherResponse
import com.welratix.hr.ui.common.KartuBagian
import com.welratix.hr.ui.common.KosongBisaTarik
import com.welratix.hr.ui.common.Muat
import com.welratix.hr.ui.theme.Slate500
import kotlinx.coroutines.CoroutineScope

/**
 * Expects muat to already be Muat.Ok, since any other state makes the cast below throw a
 * ClassCastException.
 */
@Composable
internal fun BoxScope.RslVoucherScreenBody(
    muat: Muat<RslVoucherResponse>,
    context: Context,
    scope: CoroutineScope,
    container: AppContainer,
    outlet: Int?,
    pesan: MutableState<Pair<String, Boolean>?>,
    hapus: MutableState<Pair<Int, String>?>,
    hal: MutableIntState,
) {
    // A null data list counts as empty, so both null and an empty list reach the empty view.
    val list = (muat as Muat.Ok).data.data.orEmpty()
    if (list.isEmpty()) {
        // Returning here skips the column and the pager, so an empty page shows no page controls
        // even when hal_akhir is above 1.
        KosongBisaTarik("Gak ada voucher di sini.")
        return
    }

    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        list.forEach { v ->
            val (statusLabel, warna) = warnaStatus(v.status)
            KartuBagian {
                RslVoucherRow(
                    voucher = v,
                    color = warna,
                    label = statusLabel,
                    ctx = context,
                    scope = scope,
                    container = container,
                    outletId = outlet,
                    pesan = pesan,
                    hapus = hapus,
                )
            }
        }

        // A missing hal_akhir is treated as a single page, which hides the pager; for example,
        // null becomes 1 and no Row is drawn.
        val halAkhir = muat.data.hal_akhir ?: 1
        if (halAkhir > 1) {
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The enabled flags keep hal within 1..halAkhir; with halAkhir 3 on page 3, only
                // Prev works.
                TextButton(
                    onClick = { hal.intValue-- },
                    enabled = hal.intValue > 1,
                ) { PrevLabel() }
                // Shows the current page against the total, for example "2 / 5".
                Text("${hal.intValue} / $halAkhir", color = Slate500)
                TextButton(
                    onClick = { hal.intValue++ },
                    enabled = hal.intValue < halAkhir,
                ) { NextLabel() }
            }
        }
    }
}
