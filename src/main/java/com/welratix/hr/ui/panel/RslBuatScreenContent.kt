package com.welratix.hr.ui.panel

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AssistChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.welratix.hr.data.models.RslProdukDto
import com.welratix.hr.ui.common.rupiah
import com.welratix.hr.ui.theme.Slate500

/* ══════════════════════════════════════════════════════════════════════
 * RSL — Tambah Voucher: isi form mode "banyak" (jumlah + preset + modal/untung)
 * atau mode member tetap (username + password pelanggan).
 * ══════════════════════════════════════════════════════════════════════ */

@Composable
private fun RslBuatScreenContent(
    n: Int,
    jumlah: MutableState<String>,
    p: RslProdukDto?,
    user: MutableState<String>,
    pass: MutableState<String>,
    mode: MutableState<String>,
) {
    // Any mode value other than "banyak", including an empty one, shows the member fields.
    val buatBanyak = mode.value == "banyak"

    if (buatBanyak) {
        // The filter lets up to four digits through, so values up to 9999 can be typed; isError
        // then flags any n outside 1..1000. n is a parameter and is not read from jumlah here.
        OutlinedTextField(
            value = jumlah.value,
            onValueChange = { raw ->
                // Hanya angka, maksimal 4 digit
                val angka = raw.filter { it.isDigit() }.take(4)
                jumlah.value = angka
            },
            label = { Text("Berapa voucher?") },
            supportingText = {
                Text("Maksimal 1000 per transaksi")
            },
            isError = n !in 1..1000,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            singleLine = true,
            shape = RoundedCornerShape(12.dp),
            modifier = Modifier.fillMaxWidth(),
        )

        // Preset jumlah — 1 ketuk langsung isi jumlah.
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // A preset replaces the typed count instead of adding to it, and every preset lies
            // inside 1..1000.
            listOf(1, 10, 50, 100).forEach { preset ->
                AssistChip(
                    onClick = { jumlah.value = preset.toString() },
                    label = { Text("$preset") },
                )
            }
        }

        // Perkiraan modal dan untung untuk jumlah voucher ini.
        if (p != null) {
            // Negative n counts as zero, and the product is taken in Long. A missing modal or
            // untung counts as 0. Example: modal 2500 with n = 100 shows 250000.
            val q = n.coerceAtLeast(0).toLong()
            Text(
                "Modal ${rupiah((p.modal ?: 0L) * q)} → " +
                    "untung ${rupiah((p.untung ?: 0L) * q)} kalau habis terjual",
                style = MaterialTheme.typography.bodySmall,
                color = Slate500,
            )
        }
    } else {
        // Mode member tetap: username + password pelanggan.
        OutlinedTextField(
            value = user.value,
            onValueChange = { raw ->
                // Hanya huruf, angka dan "._-", maksimal 50 karakter
                val dibersihkan = raw
                    .filter { it.isLetterOrDigit() || it in "._-" }
                user.value = dibersihkan.take(50)
            },
            label = { Text("Username pelanggan") },
            singleLine = true,
            shape = RoundedCornerShape(12.dp),
            modifier = Modifier.fillMaxWidth(),
        )
        Spacer(Modifier.height(8.dp))
        // Unlike the username, the password keeps every character, spaces included; only its
        // length is capped at 50.
        OutlinedTextField(
            value = pass.value,
            onValueChange = { pass.value = it.take(50) },
            label = { Text("Password pelanggan") },
            singleLine = true,
            shape = RoundedCornerShape(12.dp),
            modifier = Modifier.fillMaxWidth(),
        )
        Text(
            "Buat member tetap (nama gampang diingat).",
            style = MaterialTheme.typography.bodySmall,
            color = Slate500,
            modifier = Modifier.padding(top = 6.dp),
        )
    }
}
