/*
 * Renders the payment step of a top-up. It shows a title naming the payment method, a nominal and
 * fee breakdown from RincianIsi, and a full-width button that opens the payment URL through
 * bukaLink, followed by a note, an optional deadline and a cancel button. The busy and
 * cancel-confirmation flags belong to the caller as MutableState. This composable only reads sibuk
 * to disable its buttons and sets tanyaBatal to true. The caller observes those states to show the
 * confirmation and to reset them.
 */
package com.welratix.hr.ui.umum

import android.content.Context

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.welratix.hr.data.models.PpobBayarDto
import com.welratix.hr.data.models.TopupDto
import com.welratix.hr.ui.common.bukaLink
import com.welratix.hr.ui.common.waktuPendek
import com.welratix.hr.ui.theme.Emerald600
import com.welratix.hr.ui.theme.Slate500

@Composable
internal fun TopupBayarContent(
    dto: TopupDto,
    bayar: PpobBayarDto,
    context: Context,
    sibukState: MutableState<Boolean>,
    tanyaBatalState: MutableState<Boolean>,
) {
    // Delegated reads and writes go straight to the caller's MutableState, so setting tanyaBatal
    // recomposes whoever observes it.
    var sibuk by sibukState
    var tanyaBatal by tanyaBatalState
    Text("Bayar lewat ${dto.metode_label ?: "MonetaPay"}", fontWeight = FontWeight.Bold)
    Spacer(Modifier.height(8.dp))
    // A null nominal or fee is shown as 0 rather than hiding the breakdown.
    RincianIsi(dto.nominal ?: 0L, dto.biaya ?: 0L)

    Spacer(Modifier.height(12.dp))
    // Buka halaman pembayaran di browser.
    val bisaBukaBayar = !bayar.url.isNullOrBlank() && !sibuk
    Button(
        onClick = { bayar.url?.let { bukaLink(context, it) } },
        enabled = bisaBukaBayar,
        modifier = Modifier.fillMaxWidth().height(50.dp),
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(containerColor = Emerald600),
    ) { TopupBayarLabel(dto, bayar) }
    Spacer(Modifier.height(6.dp))
    Text(
        "Halaman pembayaran MonetaPay terbuka di browser. " +
            "Setelah bayar, kembali ke aplikasi — saldo masuk otomatis.",
        style = MaterialTheme.typography.bodySmall,
        color = Slate500,
    )
    // The deadline line appears only when batas is non-null, and waktuPendek formats it.
    bayar.batas?.let {
        Text(
            "Bayar sebelum ${waktuPendek(it)}",
            style = MaterialTheme.typography.labelSmall,
            color = Slate500,
            modifier = Modifier.padding(top = 4.dp),
        )
    }

    // This only raises the flag. Asking for and performing the cancellation is left to the caller
    // watching tanyaBatalState.
    TextButton(
        onClick = { tanyaBatal = true },
        modifier = Modifier.fillMaxWidth(),
        enabled = !sibuk,
    ) { TanyaBatalLabel() }
}
