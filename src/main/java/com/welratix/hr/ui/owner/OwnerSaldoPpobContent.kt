package com.welratix.hr.ui.owner

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.DepositTiketDto
import com.welratix.hr.data.models.OwnerDepositResponse
import com.welratix.hr.ui.common.KartuBagian
import com.welratix.hr.ui.common.rupiah
import com.welratix.hr.ui.common.salin
import com.welratix.hr.ui.common.waktuPendek
import com.welratix.hr.ui.theme.GradienBrand
import com.welratix.hr.ui.theme.Sky600
import com.welratix.hr.ui.theme.Slate500
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Draws the owner's PPOB deposit screen from one OwnerDepositResponse plus state owned by the
 * caller; it is an extension on BoxScope, so it can only be called inside a Box. It makes no
 * request to create a ticket or change a ticket's status: it only writes kirim, bank, nama and
 * ubahStatus, and the caller must watch those values and do the work.
 */
@Composable
internal fun BoxScope.saldoIsi(
    data: OwnerDepositResponse,
    tiketBaru: MutableState<DepositTiketDto?>,
    n: Long,
    nominal: MutableState<String>,
    pilihanBank: List<String>,
    bankDipilih: String,
    bank: MutableState<String>,
    namaIsi: String,
    nama: MutableState<String>,
    scope: CoroutineScope,
    container: AppContainer,
    ctx: Context,
    galat: MutableState<String?>,
    kirim: MutableState<Boolean>,
    muat: MutableIntState,
    ubahStatus: MutableState<Pair<DepositTiketDto, String>?>,
) {
    // The scroll modifier comes before padding, so the 16dp padding is part of the scrolled
    // content and the outer edge does not stay fixed.
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Row(
            Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp))
                .background(Brush.linearGradient(GradienBrand)).padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(Modifier.weight(1f)) {
                Text("Saldo sekarang", color = Color.White.copy(alpha = 0.8f), style = MaterialTheme.typography.bodySmall)
                // A null saldo shows a dash instead of an amount, so a missing balance never reads
                // as zero.
                Text(
                    data.saldo?.let { rupiah(it) } ?: "—",
                    color = Color.White, fontWeight = FontWeight.ExtraBold,
                    style = MaterialTheme.typography.headlineSmall,
                )
                // The "checked at" line appears only when saldo_waktu is non-null, so the card
                // gets shorter when no check time is known.
                data.saldo_waktu?.let {
                    Text(
                        "Dicek ${waktuPendek(it)}",
                        color = Color.White.copy(alpha = 0.7f), style = MaterialTheme.typography.labelSmall,
                    )
                }
            }
            // The refresh runs cekSaldo in the coroutine scope passed in by the caller, not in one
            // created here, and hands it container, ctx and muat.
            IconButton(onClick = { scope.launch { cekSaldo(container, ctx, muat) } }) {
                Icon(Icons.Filled.Refresh, "Cek saldo", tint = Color.White)
            }
        }

        // The card for a newly created ticket appears only while tiketBaru holds a value; setting
        // it back to null removes the card.
        tiketBaru.value?.let { KartuTiketBaru(it) }

        KartuBagian {
            Text(
                "Isi saldo ${rupiah(n)}",
                fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium,
            )
            // The == true test covers null and blank in one check, so a missing or whitespace-only
            // nomor_tetap hides both the spacer and the text.
            if (data.nomor_tetap?.isNotBlank() == true) {
                Spacer(Modifier.height(6.dp))
                Text("No. tetap kamu: ${data.nomor_tetap}", style = MaterialTheme.typography.bodySmall)
            }
            Spacer(Modifier.height(8.dp))
            PilihNominal(nominal, n)
            Spacer(Modifier.height(8.dp))
            // The choice is written to bank, but the dropdown shows bankDipilih, which is passed
            // in separately. The selection appears only after the caller recomposes with a new
            // bankDipilih.
            DropdownBank(pilihanBank, bankDipilih) { bank.value = it }
            Spacer(Modifier.height(4.dp))
            // Each keystroke goes straight into the caller's nama state. namaIsi is shown only as
            // helper text under the field.
            OutlinedTextField(
                value = nama.value, onValueChange = { nama.value = it },
                label = { Text("Nama pengirim (sesuai rekening)") },
                supportingText = { Text(namaIsi) },
                singleLine = true, modifier = Modifier.fillMaxWidth(),
            )
            Spacer(Modifier.height(4.dp))
            Text(
                "Beda nominal dari tiket = dana bisa batal otomatis.",
                style = MaterialTheme.typography.bodySmall, color = Slate500,
            )
            // The error text takes space only when galat is non-null, so clearing it to null
            // removes the line.
            galat.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            Spacer(Modifier.height(8.dp))
            // The click only sets kirim to true, which disables the button and blocks repeat taps.
            // It stays disabled until the caller sets kirim back to false.
            Button(
                onClick = { kirim.value = true },
                enabled = !kirim.value,
                colors = ButtonDefaults.buttonColors(containerColor = Sky600),
                modifier = Modifier.fillMaxWidth().height(50.dp),
            ) {
                Text(if (kirim.value) "Membuat tiket..." else "Buat tiket transfer")
            }
        }

        Row(
            Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp))
                .background(Sky600.copy(alpha = 0.10f)).padding(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            Icon(Icons.Filled.Info, null, modifier = Modifier.size(18.dp), tint = Sky600)
            Spacer(Modifier.width(8.dp))
            // When the response has no petunjuk, this fixed instruction text is shown instead.
            Text(
                data.petunjuk
                    ?: "Cara kerja: tiket dibuat → Digiflazz kasih nominal unik + rekening → transfer PERSIS nominal itu → saldo masuk otomatis (biasanya beberapa menit). Beda nominal = dana bisa nyasar. Isi saldo baru bisa setelah PKS dengan Digiflazz ditandatangani.",
                style = MaterialTheme.typography.bodySmall,
            )
        }

        // ---- Riwayat tiket ----
        val tiket = data.data ?: emptyList()
        // A null ticket list is treated as empty, so the "no tickets yet" message shows for both
        // null and an empty list.
        Text("Riwayat tiket", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
        if (tiket.isEmpty()) {
            Text("Belum ada tiket.", color = Slate500)
        }
        // The copy action copies t.transfer through toString with no formatting, so a value of
        // 150123 is copied as "150123". A status action stores the ticket and the chosen status as
        // a pair in ubahStatus for the caller to handle.
        for (t in tiket) {
            KartuTiket(
                t,
                { salin(ctx, "Nominal", t.transfer.toString()) },
                { status -> ubahStatus.value = t to status },
            )
        }
        // This spacer adds room below the last ticket card at the end of the scrolled content.
        Spacer(Modifier.height(12.dp))
    }
}
