package com.welratix.hr.ui.panel

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState

/** Label tombol "Kirim ulang" dengan hitung-mundur cooldown — bila masih aktif. */
@Composable
internal fun RowScope.ResendOtpLabel(hitung: MutableIntState) {
    // While hitung is above zero it shows the count, e.g. 45 gives "Kirim ulang (45d)". Otherwise
    // it shows the plain label.
    Text(
        if (hitung.intValue > 0) "Kirim ulang (${hitung.intValue}d)" else "Kirim ulang OTP",
    )
}
