/*
 * Renders the scrollable body of one PPOB order detail from a single DTO. Which sections and
 * buttons appear is decided only from the DTO's status, its two bisa_ flags and its refund field.
 * Confirm, reject and refund buttons only write a key ("konfirmasi", "tolak", "refund") into the
 * shared dialog state for the caller to act on, while re-check calls aksi straight away. Every
 * action button is disabled while the caller-owned jalan flag is true, so one running action
 * blocks starting another.
 */
package com.welratix.hr.ui.owner

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.welratix.hr.data.models.OwnerPpobPesananDto
import com.welratix.hr.ui.common.ChipStatus
import com.welratix.hr.ui.common.KartuBagian
import com.welratix.hr.ui.common.rupiah
import com.welratix.hr.ui.common.salin
import com.welratix.hr.ui.theme.Emerald600
import com.welratix.hr.ui.theme.Slate500

/**
 * Scrollable content of the PPOB order detail, shown inside the pull-to-refresh box.
 * [aksi] runs an order action on the server (e.g. "cek-ulang").
 */
@Composable
internal fun OwnerPpobDetailContent(
    warna: Color,
    dto: OwnerPpobPesananDto,
    context: Context,
    label: String,
    jalanState: MutableState<Boolean>,
    dialogState: MutableState<String?>,
    aksi: (String) -> Unit,
) {
    // Read-only delegate: this composable never sets jalan. It only recomposes when the caller
    // changes it.
    val jalan by jalanState
    // Declared with var so that assignments inside onClick lambdas write through to
    // dialogState.value, which the caller also reads.
    var dialog by dialogState
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Header card whose tint is warna at 12% alpha. The same colour drives the status chip and
        // the payable amount, so the card reads as one status colour.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(18.dp))
                .background(warna.copy(alpha = 0.12f))
                .padding(16.dp),
        ) {
            ChipStatus(label, warna)
            Spacer(Modifier.height(8.dp))
            val produk = dto.produk ?: ""
            Text(produk, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
            val nomor = dto.nomor ?: ""
            // Example: nomor "0812" and nama_pelanggan "Budi" give "Ke 0812 · Budi". A null name
            // gives "Ke 0812", and a null nomor with a null name leaves just "Ke ".
            val pelanggan = dto.nama_pelanggan?.let { " · $it" } ?: ""
            Text("Ke $nomor$pelanggan", color = Slate500)
            // Both conditions must hold. A waiting order with no tagihan_bayar shows no payment
            // block at all.
            if (dto.status == "menunggu_bayar" && dto.tagihan_bayar != null) {
                Spacer(Modifier.height(10.dp))
                // A non-null lapor_at only changes the wording to "buyer says already
                // transferred". The amount shown below stays the same.
                Text(
                    if (dto.lapor_at != null) "Pembeli bilang udah transfer:" else "Pembeli harus transfer:",
                    style = MaterialTheme.typography.bodySmall,
                )
                Text(
                    rupiah(dto.tagihan_bayar),
                    color = warna,
                    fontWeight = FontWeight.ExtraBold,
                    style = MaterialTheme.typography.headlineSmall,
                )
                // Shows "-" in place of the unique code when kode_unik is null.
                Text(
                    "Cocokkan mutasi rekening PT persis nominal ini (kode unik ${dto.kode_unik ?: "-"}).",
                    color = Slate500,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // isNullOrBlank excludes null, empty and whitespace-only serials, so the copy row
            // never appears without a visible serial.
            if (dto.status == "sukses" && !dto.sn_vendor.isNullOrBlank()) {
                Spacer(Modifier.height(10.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        "SN: ${dto.sn_vendor}",
                        Modifier.weight(1f),
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamily.Monospace,
                    )
                    IconButton(onClick = { salin(context, "SN", dto.sn_vendor) }) {
                        Icon(Icons.Default.ContentCopy, contentDescription = null)
                    }
                }
            }
        }
        // The comparison with true treats a null flag as false, so these buttons appear only when
        // the server explicitly allows confirmation.
        if (dto.bisa_konfirmasi == true) {
            // No server call happens here. The key is stored and the caller decides what the
            // dialog does.
            Button(
                onClick = { dialog = "konfirmasi" },
                modifier = Modifier.fillMaxWidth(),
                enabled = !jalan,
                colors = ButtonDefaults.buttonColors(containerColor = Emerald600, contentColor = Color.White),
            ) {
                Text("Konfirmasi pembayaran")
            }
            OutlinedButton(
                onClick = { dialog = "tolak" },
                modifier = Modifier.fillMaxWidth(),
                enabled = !jalan,
            ) {
                Text("Tolak")
            }
        }
        if (dto.bisa_cek_ulang == true) {
            // Unlike confirm, reject and refund, re-check skips the dialog and runs the
            // "cek-ulang" action immediately.
            OutlinedButton(
                onClick = { aksi("cek-ulang") },
                modifier = Modifier.fillMaxWidth(),
                enabled = !jalan,
            ) {
                OwnerPpobRefreshLabel(dto)
            }
        }
        // Only the exact string "perlu" shows the refund card. Null or any other value hides it.
        if (dto.refund == "perlu") {
            KartuBagian {
                Text("Refund perlu diproses", fontWeight = FontWeight.Bold)
                Button(
                    onClick = { dialog = "refund" },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !jalan,
                ) {
                    Text("Proses refund")
                }
            }
        }
        // The buyer section receives the Context, presumably for its own copy actions, while the
        // breakdown section needs only the DTO.
        KartuBagian { OwnerPpobBuyerSection(dto, context) }
        KartuBagian { OwnerPpobRincian(dto) }
        KartuBagian {
            Text("Nomor tujuan", color = Slate500, style = MaterialTheme.typography.bodySmall)
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A null number is displayed as "-" even though copying it yields an empty string.
                Text(dto.nomor ?: "-", Modifier.weight(1f), fontFamily = FontFamily.Monospace)
                // A null nomor copies an empty string.
                IconButton(onClick = { salin(context, "Nomor", dto.nomor.orEmpty()) }) {
                    Icon(Icons.Default.ContentCopy, contentDescription = null)
                }
            }
        }
        KartuBagian {
            Text("Status", color = Slate500, style = MaterialTheme.typography.bodySmall)
            // Shows the raw status string from the DTO rather than the label passed in.
            Text(dto.status ?: "-", fontWeight = FontWeight.Bold)
        }
        // Adds 12 dp of trailing space on top of the spacedBy gap and the 16 dp padding, so the
        // last card does not sit flush against the bottom when scrolled.
        Spacer(Modifier.height(12.dp))
    }
}
