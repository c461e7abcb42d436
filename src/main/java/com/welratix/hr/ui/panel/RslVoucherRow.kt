/*
 * Renders one voucher as two rows: a summary row with the code, product and time beside a tinted
 * status label, and a row of actions. Salin works on the code directly, the last button only
 * writes the voucher id and code into the caller's hapus state, and Kirim ulang launches
 * sendVoucherRequest in the caller's scope. sendVoucherRequest calls rslAksi with "kirim-wa" and
 * writes its outcome into the shared pesan state as a text and a success flag. Neither function
 * keeps state of its own, so the caller owns pesan and hapus and reacts to their changes.
 */
package com.welratix.hr.ui.panel

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.welratix.hr.data.ApiResult
import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.RslVoucherDto
import com.welratix.hr.ui.common.salin
import com.welratix.hr.ui.common.waktuPendek
import com.welratix.hr.ui.theme.Red600
import com.welratix.hr.ui.theme.Slate500
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Emits two sibling Rows with no wrapping container, so the parent layout decides how they are
 * stacked.
 */
@Composable
internal fun RslVoucherRow(
    voucher: RslVoucherDto,
    label: String,
    color: Color,
    ctx: Context,
    scope: CoroutineScope,
    container: AppContainer,
    outletId: Int?,
    pesan: MutableState<Pair<String, Boolean>?>,
    hapus: MutableState<Pair<Int, String>?>,
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // Weight 1f gives this column all width the label leaves over, which keeps the label at
        // the row's end and lets long text ellipsize.
        Column(Modifier.weight(1f)) {
            Text(
                voucher.kode ?: "",
                fontWeight = FontWeight.ExtraBold,
                fontFamily = FontFamily.Monospace,
                maxLines = 1
            )
            // A null produk still yields the separator, as in " · " followed by the time.
            Text(
                "${voucher.produk ?: ""} · ${waktuPendek(voucher.dibuat)}",
                style = MaterialTheme.typography.bodySmall,
                color = Slate500,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
        // RoundedCornerShape(50) is 50 percent of the height, which gives a pill; the fill is the
        // same color at 12 percent alpha.
        Text(
            label,
            style = MaterialTheme.typography.labelSmall,
            color = color,
            fontWeight = FontWeight.Bold,
            modifier = Modifier
                .background(color.copy(alpha = 0.12f), RoundedCornerShape(50))
                .padding(horizontal = 8.dp, vertical = 3.dp)
        )
    }

    Row(verticalAlignment = Alignment.Top) {
        // A null kode copies an empty string.
        TextButton(onClick = { salin(ctx, "Kode voucher", voucher.kode ?: "") }) {
            Text("Salin", style = MaterialTheme.typography.labelSmall, fontWeight = FontWeight.Bold)
        }
        // Each tap launches its own coroutine in the caller's scope.
        TextButton(onClick = {
            scope.launch { sendVoucherRequest(container, outletId, voucher, ctx, pesan) }
        }) {
            Text(
                "Kirim ulang",
                style = MaterialTheme.typography.labelSmall,
                fontWeight = FontWeight.Bold
            )
        }
        // Only vouchers that have not been used yet can be deleted
        if (voucher.status == "unused") {
            // Only records the target. A null code is stored as an empty string.
            TextButton(onClick = { hapus.value = voucher.id to (voucher.kode ?: "") }) {
                Icon(
                    Icons.Default.Delete,
                    null,
                    modifier = Modifier.size(14.dp),
                    tint = Red600
                )
                Spacer(Modifier.width(4.dp))
                Text(
                    "Hapus",
                    style = MaterialTheme.typography.labelSmall,
                    color = Red600,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}

/**
 * Reports success or failure only through pesan and returns nothing.
 */
internal suspend fun sendVoucherRequest(
    container: AppContainer,
    outletId: Int?,
    voucher: RslVoucherDto,
    ctx: Context,
    pesan: MutableState<Pair<String, Boolean>?>,
) {
    // Without an outlet it returns before any request, and pesan stays unchanged.
    val outlet = outletId ?: return
    try {
        // Dikirim lewat reseller/{aksi}; kuncinya mengikuti field SendWaVoucherRequest.
        when (val response = container.appRepository.rslAksi("kirim-wa", outlet, "voucherId" to voucher.id)) {
            is ApiResult.Success -> {
                // With ok null and pesan null this yields ("Kode dikirim", true). With ok false
                // and pesan "x" it yields ("x", false).
                val responseData = response.data
                // Only an explicit ok == false shows the message as a failure.
                pesan.value = (responseData.pesan ?: "Kode dikirim") to (responseData.ok != false)
            }
            is ApiResult.Error -> {
                // The error message from the repository is shown as a failure.
                pesan.value = response.message to false
            }
        }
    } catch (_: Exception) {
        // Any exception thrown by the request replaces the message with this fixed failure text.
        pesan.value = "Gagal mengirim voucher" to false
    }
}
