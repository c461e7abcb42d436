package com.welratix.hr.ui.pelangganapp

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.welratix.hr.ui.common.waktuPendek
import com.welratix.hr.ui.theme.Slate500

/**
 * Satu gelembung percakapan tiket. Balasan admin di kiri (warna permukaan), pesan pelanggan
 * sendiri di kanan (warna primer muda), lengkap dengan waktunya.
 */
@Composable
internal fun BubbleBalasan(isi: String, waktu: String?, kirimanAdmin: Boolean) {
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = if (kirimanAdmin) Arrangement.Start else Arrangement.End,
    ) {
        Column(
            Modifier
                .widthIn(max = 300.dp)
                .background(
                    if (kirimanAdmin) MaterialTheme.colorScheme.surfaceVariant else MaterialTheme.colorScheme.primaryContainer,
                    RoundedCornerShape(
                        topStart = 14.dp,
                        topEnd = 14.dp,
                        // The corner nearest the sender stays sharp, like a speech tail.
                        bottomStart = if (kirimanAdmin) 2.dp else 14.dp,
                        bottomEnd = if (kirimanAdmin) 14.dp else 2.dp,
                    ),
                )
                .padding(horizontal = 12.dp, vertical = 8.dp),
        ) {
            if (kirimanAdmin) {
                Text("Admin", fontWeight = FontWeight.SemiBold, fontSize = 12.sp, color = MaterialTheme.colorScheme.primary)
            }
            Text(isi, fontSize = 14.sp)
            Text(waktuPendek(waktu), fontSize = 11.sp, color = Slate500)
        }
    }
}
