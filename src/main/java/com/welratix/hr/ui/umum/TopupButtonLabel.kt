/*
 * Picks the bold label for the top-up page's final button: a "sukses" top-up offers shopping with
 * the balance, and any other status offers a return to the home page.
 */
package com.welratix.hr.ui.umum

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

import com.welratix.hr.data.models.TopupDto

@Composable
internal fun RowScope.TopupButtonLabel(
    topup: TopupDto,
) {
    Text(
        text = (if (topup.status == "sukses") "Belanja pakai saldo" else "Kembali ke beranda"),
        fontWeight = FontWeight.Bold
    )
}
