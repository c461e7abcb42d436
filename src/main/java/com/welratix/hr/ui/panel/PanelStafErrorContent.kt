/*
 * Shows the failure message and a retry button for staff summary loading; retrying asks the same
 * loader to load again.
 */
package com.welratix.hr.ui.panel

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.welratix.hr.data.models.RingkasanStafResponse
import com.welratix.hr.ui.common.Muat
import com.welratix.hr.ui.common.PemuatData
import com.welratix.hr.ui.theme.Red600

@Composable
private fun PanelStafErrorContent(
    muat: Muat<RingkasanStafResponse>,
    pemuat: PemuatData<RingkasanStafResponse>,
) {
    // The cast requires the caller to pass only a Muat.Gagal state; any other state throws
    // ClassCastException here.
    Text((muat as Muat.Gagal).pesan, style = MaterialTheme.typography.bodySmall, color = Red600)
    // Keyed on pemuat, so the click lambda is kept across recompositions and rebuilt only when the
    // loader changes.
    TextButton(onClick = remember(pemuat) { { pemuat.muatUlang() } }) { Text("Coba lagi") }
}
