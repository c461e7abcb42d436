/*
 * Lays out the top-up status page as one scrolling column of cards built from a TopupDto. The
 * status, together with whether a transfer was already reported, picks the header icon, accent
 * colour and title. The payment type then picks either the automatic payment card or the manual
 * transfer card plus the CS confirmation card. The busy, cancel-prompt, error and clock states
 * belong to the caller and arrive as MutableState objects. This code reads sibuk, sekarang and
 * galat, directly writes only tanyaBatal, and passes them on to aksiTopup when a transfer is
 * reported.
 */
package com.welratix.hr.ui.umum

import android.content.Context

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalance
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.HourglassTop
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.KontakDto
import com.welratix.hr.data.models.TopupDto
import com.welratix.hr.data.models.TopupResponse
import com.welratix.hr.ui.common.KartuBagian
import com.welratix.hr.ui.common.PemuatData
import com.welratix.hr.ui.common.rupiah
import com.welratix.hr.ui.theme.Amber600
import com.welratix.hr.ui.theme.Emerald600
import com.welratix.hr.ui.theme.Red600
import com.welratix.hr.ui.theme.Slate500

import kotlin.Triple
import kotlinx.coroutines.CoroutineScope

/*
 * Isi halaman status isi saldo di dalam PullToRefreshBox: kartu status,
 * cara bayar (otomatis atau transfer manual), pesan galat, dan tombol lanjut.
 */
@Composable
internal fun BoxScope.TopupContent(
    topup: TopupDto,
    lapor: Boolean,
    onBelanja: () -> Unit,
    context: Context,
    sibuk: MutableState<Boolean>,
    tanyaBatal: MutableState<Boolean>,
    kontak: KontakDto?,
    scope: CoroutineScope,
    container: AppContainer,
    ref: String,
    data: PemuatData<TopupResponse>,
    sekarang: MutableLongState,
    galat: MutableState<String?>,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        // The when matches exact status strings, so a different spelling or case falls through to
        // the last branch.
        val (icon, accent, judul) = when (topup.status) {
            "sukses" -> {
                Triple(
                    Icons.Filled.CheckCircle,
                    Emerald600,
                    "Saldo berhasil masuk"
                )
            }

            "menunggu" -> {
                // While waiting, a manual top-up that was already reported gets the hourglass
                // "being checked" header. For example, lapor = true with otomatis = null shows
                // that header, but lapor = true with otomatis = true still shows "Selesaikan
                // pembayaran".
                if (lapor && (topup.otomatis != true)) Triple(
                    Icons.Filled.HourglassTop,
                    Amber600,
                    "Transfer sedang dicek"
                ) else Triple(
                    Icons.Filled.AccountBalance,
                    Amber600,
                    "Selesaikan pembayaran"
                )
            }

            "kedaluwarsa" -> {
                Triple(
                    Icons.Filled.Schedule,
                    Slate500,
                    "Waktu bayar habis"
                )
            }

            else -> {
                // Any other status, including an unexpected value, is shown as cancelled.
                Triple(
                    Icons.Filled.Block,
                    Slate500,
                    "Isi saldo dibatalkan"
                )
            }
        }
        KartuBagian(
            isi = {
                TopupHeaderContent(
                    accent,
                    judul,
                    topup,
                    icon
                )
            }
        )
        // Pembayaran otomatis punya kartunya sendiri; transfer manual pakai kartu transfer + konfirmasi CS.
        if (topup.otomatis == true) {
            // Without bayar data no payment card is drawn, so only the header, any error and the
            // button can appear.
            topup.bayar?.let { bayar ->
                KartuBagian(
                    isi = {
                        TopupBayarContent(
                            topup,
                            bayar,
                            context,
                            sibuk,
                            tanyaBatal
                        )
                    }
                )
            }
        }
        // Testing != true rather than == false sends a null otomatis down the manual path, so
        // exactly one of the two payment branches runs.
        if (topup.otomatis != true) {
            // Reading sekarang.longValue and sibuk.value here makes this content recompose
            // whenever either changes. The first text prints a null kode_unik as 0, and the
            // WhatsApp text uses bayar.jumlah rather than topup.nominal.
            topup.bayar?.let { bayar ->
                KartuTransfer(
                    bayar,
                    sekarang.longValue,
                    sibuk.value,
                    lapor,
                    "Isi saldo " + rupiah(topup.nominal) + " + kode unik " + (bayar.kode_unik ?: 0) + ". Kode unik ikut masuk ke saldo kamu.",
                    "Laporan transfer diterima. Halaman ini otomatis berubah begitu saldo masuk.",
                    kontak?.wa,
                    "Halo admin, saya sudah transfer " + rupiah(bayar.jumlah) + " untuk isi saldo " + topup.ref + ". Mohon dicek ya.",
                    "Batalkan isi saldo",
                    {
                        // Reporting a transfer hands the caller's busy and error states, the ref
                        // parameter and the data loader to aksiTopup under the action name
                        // "lapor". Cancelling only raises tanyaBatal, which leaves the
                        // confirmation to whatever observes that flag.
                        aksiTopup(
                            scope,
                            sibuk,
                            galat,
                            container,
                            ref,
                            data,
                            "lapor"
                        )
                    },
                    { tanyaBatal.value = true }
                )
                // The CS card is drawn only for manual payments that have bayar data, directly
                // below the transfer card.
                KartuBagian(
                    isi = {
                        TopupKonfirmasiCs(topup, context, kontak, bayar)
                    }
                )
            }
        }
        // An error in galat is shown for every status, below the payment cards.
        galat.value?.let { galatPesan ->
            Text(
                text = galatPesan,
                color = Red600
            )
        }
        // The button is hidden while the status is "menunggu". For every other status it calls the
        // same onBelanja, and only its label changes.
        if (topup.status != "menunggu") {
            Button(
                onClick = onBelanja,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp),
                shape = RoundedCornerShape(12.dp),
                content = {
                    TopupButtonLabel(
                        topup
                    )
                }
            )
        }
    }
}
