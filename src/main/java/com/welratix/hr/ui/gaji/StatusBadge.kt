package com.welratix.hr.ui.gaji

import androidx.compose.runtime.Composable
import com.welratix.hr.ui.common.ChipStatus
import com.welratix.hr.ui.theme.Amber600
import com.welratix.hr.ui.theme.Emerald600
import com.welratix.hr.ui.theme.Sky600
import com.welratix.hr.ui.theme.Slate500

/**
 * Badge status slip gaji (draft → diajukan → approved → dibayar_sebagian → dibayar). An unknown
 * status is shown as received with its first letter uppercased, in slate.
 */
@Composable
fun StatusBadge(status: String) {
    val (label, warna) = when (status) {
        "draft" -> "Draft" to Slate500
        "diajukan" -> "Diajukan" to Amber600
        "approved" -> "Disetujui" to Sky600
        "dibayar_sebagian" -> "Dibayar Sebagian" to Amber600
        "dibayar" -> "Dibayar" to Emerald600
        else -> status.replaceFirstChar { it.uppercase() } to Slate500
    }
    ChipStatus(label, warna)
}
