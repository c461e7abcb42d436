package com.welratix.hr.ui.panel

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welratix.hr.data.models.RslRekapDto
import com.welratix.hr.ui.theme.Indigo600
import com.welratix.hr.ui.theme.Slate500

private val BULAN = listOf("Jan", "Feb", "Mar", "Apr", "Mei", "Jun", "Jul", "Agu", "Sep", "Okt", "Nov", "Des")

/**
 * A null id becomes 0 in the route.
 */
private fun openBuatRsl(nav: (String) -> Unit, rslId: Int?) = nav("rsl-buat/${rslId ?: 0}?profil=0")

private fun openSetoran(nav: (String) -> Unit, rslId: Int?) = nav("rsl-setoran/${rslId ?: 0}")

private fun openVoucherActive(nav: (String) -> Unit, rslId: Int?) = nav("rsl-voucher/${rslId ?: 0}?status=active")

private fun openVoucherUnused(nav: (String) -> Unit, rslId: Int?) = nav("rsl-voucher/${rslId ?: 0}?status=unused")

private fun openSesi(nav: (String) -> Unit, rslId: Int?) = nav("rsl-sesi/${rslId ?: 0}")

/** Grafik penjualan 12 bulan (rekap reseller) */
@Composable
private fun GrafikTerjual(rekap: List<RslRekapDto>) {
    // Floor of 1 keeps the division below from dividing by zero when the list is empty or every
    // month sold nothing; all bars then get height 0.
    val max = (rekap.maxOfOrNull { it.terjual ?: 0 } ?: 0).coerceAtLeast(1)
    // Calendar.MONTH is zero-based, so adding 1 matches the 1..12 bulan values.
    val bulanCur = java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1
    val indigo = Indigo600
    val indigoSoft = Indigo600.copy(alpha = 0.35f)
    val track = MaterialTheme.colorScheme.outlineVariant
    Canvas(Modifier.fillMaxWidth().height(140.dp)) {
        val slot = size.width / 12f
        // Garis dasar
        drawLine(track, Offset(0f, size.height - 1f), Offset(size.width, size.height - 1f), strokeWidth = 2f)
        val barW = slot * 0.6f
        (1..12).forEach { m ->
            val v = rekap.firstOrNull { it.bulan == m }?.terjual ?: 0
            // Height is scaled to the busiest month, leaving 6px headroom. For example, v=5 and
            // max=10 give half of (height - 6).
            val h = (v.toFloat() / max) * (size.height - 6f)
            // Months with no sales draw nothing.
            if (h > 0f) {
                drawRoundRect(
                    color = if (m == bulanCur) indigo else indigoSoft,
                    topLeft = Offset((m - 1) * slot + (slot - barW) / 2, size.height - h),
                    size = Size(barW, h),
                    cornerRadius = androidx.compose.ui.geometry.CornerRadius(6f, 6f)
                )
            }
        }
    }
    Spacer(Modifier.height(4.dp))
    Row(Modifier.fillMaxWidth()) {
        // Equal weights give 12 equal columns that line up with the bar slots.
        BULAN.forEach { b ->
            Text(b, modifier = Modifier.weight(1f), color = Slate500, fontSize = 9.sp, textAlign = TextAlign.Center, maxLines = 1)
        }
    }
}
