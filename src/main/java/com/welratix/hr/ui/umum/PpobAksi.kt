package com.welratix.hr.ui.umum

import androidx.compose.runtime.MutableState

import com.welratix.hr.data.ApiResult
import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.PpobPesananResponse
import com.welratix.hr.data.models.PpobProdukDto
import com.welratix.hr.data.models.TopupResponse
import com.welratix.hr.ui.common.PemuatData

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Kirim pesanan dari layar beli PPOB.
 * - Pascabayar: cek tagihan dulu ([pasca]); hasilnya pesanan berstatus "tagihan".
 * - Prabayar bayar pakai saldo: tanpa [pin] cuma membuka dialog PIN ([mintaPin]);
 *   dialog itu memanggil lagi fungsi ini dengan PIN-nya.
 * Ref pesanan baru diteruskan ke [onDipesan]; gagal → [galat].
 */
internal fun ppobBeliKontenKirim(
    produk: PpobProdukDto,
    pasca: Boolean,
    scope: CoroutineScope,
    sibuk: MutableState<Boolean>,
    bayar: MutableState<String>,
    mintaPin: MutableState<Boolean>,
    galat: MutableState<String?>,
    container: AppContainer,
    nomorFinal: String?,
    onDipesan: (String) -> Unit,
    ringkasan: MutableState<Boolean>,
    pin: String? = null,
) {
    if (sibuk.value || nomorFinal == null) return
    if (!pasca && bayar.value == "dompet" && pin == null) {
        mintaPin.value = true
        return
    }
    sibuk.value = true
    galat.value = null
    scope.launch {
        val hasil = if (pasca) {
            container.appRepository.ppobCekTagihan(produk.id, nomorFinal)
        } else {
            container.appRepository.ppobOrder(produk.id, nomorFinal, bayar.value, pin)
        }
        sibuk.value = false
        when (hasil) {
            is ApiResult.Success -> {
                val ref = hasil.data.pesanan?.ref
                if (ref != null) {
                    ringkasan.value = false
                    onDipesan(ref)
                } else {
                    galat.value = "Pesanan gak terbaca. Cek riwayat transaksi."
                }
            }
            is ApiResult.Error -> galat.value = hasil.message
        }
    }
}

/**
 * Aksi pada pesanan PPOB ([aksi]: "bayar-tagihan", "lapor", "batal").
 * Bayar pakai saldo butuh PIN: tanpa [pin] cuma membuka dialog PIN ([mintaPin]).
 * Berhasil → detail pesanan [d] dimuat ulang; gagal → [galat].
 */
internal fun ppobPesananAksi(
    scope: CoroutineScope,
    sibuk: MutableState<Boolean>,
    mintaPin: MutableState<Boolean>,
    galat: MutableState<String?>,
    container: AppContainer,
    ref: String,
    d: PemuatData<PpobPesananResponse>,
    aksi: String,
    metodeBayar: String? = null,
    pin: String? = null,
) {
    if (sibuk.value) return
    if (aksi == "bayar-tagihan" && metodeBayar == "dompet" && pin == null) {
        mintaPin.value = true
        return
    }
    sibuk.value = true
    galat.value = null
    scope.launch {
        val hasil = container.appRepository.ppobAksi(ref, aksi, metodeBayar, pin)
        sibuk.value = false
        when (hasil) {
            is ApiResult.Success -> d.muatUlang()
            is ApiResult.Error -> galat.value = hasil.message
        }
    }
}

/**
 * Aksi pada isi saldo ([aksi]: "lapor" atau "batal"). Berhasil → [data] dimuat ulang;
 * gagal → [galat].
 */
internal fun aksiTopup(
    scope: CoroutineScope,
    sibuk: MutableState<Boolean>,
    galat: MutableState<String?>,
    container: AppContainer,
    ref: String,
    data: PemuatData<TopupResponse>,
    aksi: String,
) {
    if (sibuk.value) return
    sibuk.value = true
    galat.value = null
    scope.launch {
        val hasil = container.appRepository.dompetTopupAksi(ref, aksi)
        sibuk.value = false
        when (hasil) {
            is ApiResult.Success -> data.muatUlang()
            is ApiResult.Error -> galat.value = hasil.message
        }
    }
}
