/*
 * Builds the pay button's label as a rupiah amount, using the top-up's total and falling back to
 * the payment's jumlah when total is null.
 */
package com.welratix.hr.ui.umum

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

import com.welratix.hr.data.models.PpobBayarDto
import com.welratix.hr.data.models.TopupDto
import com.welratix.hr.ui.common.rupiah

@Composable
internal fun RowScope.TopupBayarLabel(dto: TopupDto, bayar: PpobBayarDto) {
    Text("Bayar sekarang ${rupiah(dto.total ?: bayar.jumlah)}", fontWeight = FontWeight.Bold)
}
