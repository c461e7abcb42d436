/*
 * Draws the bottom purchase bar of a PPOB buy screen from state passed in by the caller, and draws
 * nothing until a product is set. The bar shows an error line, the product label and price, an
 * order button and an optional amber note. The button splits by payment kind. Postpaid hands the
 * shared busy, payment, PIN, error and summary states to ppobBeliKontenKirim. Prepaid sets the
 * payment method to the wallet, reloads the wallet balance and opens the summary. The MutableState
 * holders belong to the caller, so writes made here are seen by every composable that reads them.
 */
package com.welratix.hr.ui.umum

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.DompetResponse
import com.welratix.hr.data.models.PpobBrandDto
import com.welratix.hr.data.models.PpobProdukDto
import com.welratix.hr.ui.common.PemuatData
import com.welratix.hr.ui.common.rupiah
import com.welratix.hr.ui.theme.Amber600
import com.welratix.hr.ui.theme.Red600
import com.welratix.hr.ui.theme.Slate500

import kotlinx.coroutines.CoroutineScope

/**
 * Bar bawah layar beli PPOB: galat, nama produk dan harga, tombol aksi,
 * serta keterangan opsional.
 */
class PpobBeliBarBawah(
    private val produk: PpobProdukDto?,
    private val alasan: String?,
    private val galat: MutableState<String?>,
    private val ringkasan: MutableState<Boolean>,
    private val pasca: Boolean,
    private val bayar: MutableState<String>,
    private val scope: CoroutineScope,
    private val container: AppContainer,
    private val nomorFinal: String?,
    private val onDipesan: (String) -> Unit,
    private val dompet: PemuatData<DompetResponse>,
    private val siap: Boolean,
    private val brand: PpobBrandDto?,
    private val kode: String?,
    private val sibuk: MutableState<Boolean>,
    private val mintaPin: MutableState<Boolean>,
) {
    /**
     * The invoke operator lets an instance be called like a composable function, as
     * PpobBeliBarBawah(...)() inside a composition.
     */
    @Composable
    operator fun invoke() {
        // With a null produk the whole bar is skipped, so no button and no error line exist until
        // a product is chosen.
        if (produk != null) {
            Surface(
                tonalElevation = 3.dp,
                shadowElevation = 12.dp,
            ) {
                // imePadding lifts the column above the soft keyboard, so the button stays
                // reachable while the keyboard is open.
                Column(
                    Modifier
                        .fillMaxWidth()
                        .imePadding()
                        .padding(horizontal = 16.dp, vertical = 12.dp),
                ) {
                    // Galat disembunyikan selama ringkasan tampil.
                    val gal = galat.value.takeUnless { ringkasan.value }
                    // For example, a non-null galat with ringkasan true gives a null gal, so the
                    // red line and its spacer are both left out.
                    if (gal != null) {
                        Text(gal, color = Red600, style = MaterialTheme.typography.bodySmall)
                        Spacer(Modifier.height(6.dp))
                    }

                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // weight(1f) gives this column all the width the button leaves, so a long
                        // name is cut with an ellipsis instead of pushing the button off the row.
                        Column(Modifier.weight(1f)) {
                            // Postpaid shows the product's own name, or an empty label when it has
                            // none. Prepaid joins the brand name with a title built from the
                            // product, the brand name and kode.
                            Text(
                                if (pasca) produk.nama ?: "" else
                                    "${Ppob.namaBrand(brand?.nama)} ${Ppob.judul(produk, brand?.nama, kode)}",
                                color = Slate500, style = MaterialTheme.typography.bodySmall,
                                maxLines = 1, overflow = TextOverflow.Ellipsis,
                            )
                            // Pasca: nominal BELUM diketahui sebelum cek tagihan.
                            Text(
                                if (pasca) "Cek tagihan dulu" else rupiah(produk.harga),
                                style = MaterialTheme.typography.titleLarge,
                                fontWeight = FontWeight.ExtraBold,
                            )
                        }
                        // The lambda is rebuilt only when one of these keys changes. It reads each
                        // holder's value when clicked, not when built.
                        val onPesan = remember(
                            pasca, produk, bayar, scope, container, nomorFinal, onDipesan, dompet,
                        ) {
                            {
                                // Clearing the previous error first means a message shows again
                                // only if this attempt sets a new one.
                                galat.value = null
                                // A postpaid amount is unknown before the bill is checked, so the
                                // state holders are handed to ppobBeliKontenKirim instead of
                                // opening the summary directly.
                                if (pasca) {
                                    // Pascabayar: cek tagihan dulu.
                                    ppobBeliKontenKirim(
                                        produk,
                                        pasca,
                                        scope,
                                        sibuk,
                                        bayar,
                                        mintaPin,
                                        galat,
                                        container,
                                        nomorFinal,
                                        onDipesan,
                                        ringkasan,
                                    )
                                } else {
                                    // Prabayar: bayar dari dompet, muat ulang saldo,
                                    // lalu tampilkan ringkasan.
                                    bayar.value = "dompet"
                                    // The balance reload is requested before the summary is
                                    // opened, so the wallet amount is refreshed for it.
                                    dompet.muatUlang()
                                    // Setting ringkasan to true also hides the error line above on
                                    // the next recomposition.
                                    ringkasan.value = true
                                }
                            }
                        }
                        // The button needs siap true and sibuk false. For example, siap true with
                        // sibuk true during a request gives a disabled button, which blocks a
                        // second order while one is running.
                        Button(
                            onClick = onPesan,
                            enabled = siap && !sibuk.value,
                            shape = RoundedCornerShape(12.dp),
                            contentPadding = ButtonDefaults.ContentPadding,
                        ) {
                            PpobBeliKontenButtonContent(pasca, sibuk)
                        }
                    }

                    // Keterangan opsional, berwarna amber.
                    if (alasan != null) {
                        // The note is drawn below the price row whenever alasan is non-null,
                        // whatever the button state.
                        Text(
                            alasan,
                            modifier = Modifier.padding(top = 4.dp),
                            color = Amber600,
                            style = MaterialTheme.typography.labelSmall,
                        )
                    }
                }
            }
        }
    }
}
