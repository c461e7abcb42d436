/*
 * Renders the confirmation step of a purchase sheet: a bordered summary of product, destination
 * number, optional customer name and price, then a payment-method picker, any error text, and two
 * action buttons. All shared state is owned by the caller and passed in as MutableState. Setting
 * ringkasan to false leaves this step, bayar holds the chosen method, galat carries the error
 * message, and sibuk marks a request in flight. The order button passes that state, plus scope and
 * container, to ppobBeliKontenKirim.
 */
package com.welratix.hr.ui.umum

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.PpobBrandDto
import com.welratix.hr.data.models.PpobCekPlnResponse
import com.welratix.hr.data.models.PpobKategoriDto
import com.welratix.hr.data.models.PpobProdukDto
import com.welratix.hr.ui.common.rupiah
import com.welratix.hr.ui.theme.Emerald600
import com.welratix.hr.ui.theme.Indigo600
import com.welratix.hr.ui.theme.Red600
import com.welratix.hr.ui.theme.Slate500

import kotlinx.coroutines.CoroutineScope

@Composable
internal fun ColumnScope.PpobBeliKontenSheetContent(
    saldo: Long?,
    produk: PpobProdukDto,
    bayar: MutableState<String>,
    onIsiSaldo: (() -> Unit)?,
    brand: PpobBrandDto?,
    kode: String?,
    kat: PpobKategoriDto,
    nomorFinal: String,
    pln: MutableState<PpobCekPlnResponse?>,
    ringkasan: MutableState<Boolean>,
    galat: MutableState<String?>,
    pasca: Boolean,
    scope: CoroutineScope,
    container: AppContainer,
    onDipesan: (String) -> Unit,
    sibuk: MutableState<Boolean>,
    mintaPin: MutableState<Boolean>,
) {
    // Two-part bottom padding: navigationBarsPadding keeps the buttons above the system bar, and
    // the extra 16.dp adds space below them.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            .padding(horizontal = 20.dp)
            .padding(bottom = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Ringkasan pesanan.
        Column {
            Text("Cek lagi sebelum pesan", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.ExtraBold)
            Text(
                "Pulsa/token yang terkirim ke nomor salah gak bisa dibatalkan.",
                style = MaterialTheme.typography.bodySmall, color = Slate500,
            )
        }
        Column(
            Modifier
                .fillMaxWidth()
                .border(1.dp, MaterialTheme.colorScheme.outlineVariant, RoundedCornerShape(16.dp))
        ) {
            // Both parts of the product label come from Ppob helpers fed the brand name (null when
            // brand is null) and kode.
            BarisRingkas("Produk", "${Ppob.namaBrand(brand?.nama)} ${Ppob.judul(produk, brand?.nama, kode)}")
            BarisRingkas(Ppob.labelNomor(kat, brand?.nama), nomorFinal, aksen = true)
            // The name row appears only after a PLN check answered ok == true. A successful check
            // with no name still shows the row, with an empty value.
            pln.value?.takeIf { it.ok == true }?.let { BarisRingkas("Nama", it.nama ?: "") }
            // Price is formatted from produk.harga as is. The picker below and the balance check
            // treat a null price as 0.
            BarisRingkas("Harga", rupiah(produk.harga), tegas = true)
        }

        // Pemilih metode bayar.
        PilihCaraBayar(
            saldo = saldo,
            harga = produk.harga ?: 0L,
            value = bayar.value,
            onChange = { bayar.value = it },
            onIsiSaldo = onIsiSaldo?.let { { ringkasan.value = false; it() } },
        )
        // Error text shows only while galat is non-null, so clearing it removes the line.
        galat.value?.let { Text(it, color = Red600, style = MaterialTheme.typography.bodySmall) }

        // Aksi.
        val cukup = saldo != null && saldo >= (produk.harga ?: 0L)
        // Balance counts as enough only when saldo is known and at least the price. For example,
        // saldo 50000 with harga 52000 is not enough. An unknown saldo is never enough, and a null
        // price compares as 0.
        Row(
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Back is disabled while sibuk is set, so the step cannot be left mid-request.
            OutlinedButton(
                onClick = { ringkasan.value = false },
                modifier = Modifier.weight(1f).height(48.dp),
                enabled = !sibuk.value,
                shape = RoundedCornerShape(12.dp),
            ) { Text("Kembali") }
            // Saldo diketahui tapi kurang: arahkan ke isi saldo bila tersedia.
            if (saldo != null && !cukup && onIsiSaldo != null) {
                // Shown only when saldo is known, short, and a top-up callback exists. It leaves
                // this step before calling the callback.
                Button(
                    onClick = {
                        ringkasan.value = false
                        onIsiSaldo()
                    },
                    modifier = Modifier.weight(2f).height(48.dp),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Indigo600),
                ) { Text("Isi saldo dulu", fontWeight = FontWeight.Bold) }
            } else {
                // Reached also when saldo is unknown or no top-up callback exists. In those cases
                // cukup is false, so the button stays disabled.
                Button(
                    onClick = {
                        ppobBeliKontenKirim(produk, pasca, scope, sibuk, bayar, mintaPin, galat,
                            container, nomorFinal, onDipesan, ringkasan)
                    },
                    modifier = Modifier.weight(2f).height(48.dp),
                    enabled = !sibuk.value && cukup,
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Emerald600),
                ) {
                    // While busy, the label is swapped for a small spinner in the onPrimary
                    // colour, keeping the button's 48.dp height.
                    if (sibuk.value) {
                        CircularProgressIndicator(Modifier.size(20.dp), color = MaterialTheme.colorScheme.onPrimary, strokeWidth = 2.dp)
                    } else {
                        Text("Pesan sekarang", fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
    }
}
