/*
 * Picks what the purchase screen body shows from the catalogue loader's status: a full-screen
 * loading view, a full-screen failure view with retry, or the content inside a pull-to-refresh
 * container. Catalogue and history are separate loaders, and both the retry and the pull gesture
 * reload them together. The refresh indicator stays on while either loader is refreshing. Only the
 * catalogue status chooses the branch, and the history loader is handed to the content unchanged.
 * Selections arrive as MutableState holders owned by the caller, so the content writes into them
 * directly.
 */
package com.welratix.hr.ui.umum

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import com.welratix.hr.data.models.AkunDto
import com.welratix.hr.data.models.PpobBrandDto
import com.welratix.hr.data.models.PpobCekPlnResponse
import com.welratix.hr.data.models.PpobKatalogResponse
import com.welratix.hr.data.models.PpobKategoriDto
import com.welratix.hr.data.models.PpobProdukDto
import com.welratix.hr.data.models.PpobRiwayatResponse
import com.welratix.hr.ui.common.GagalPenuh
import com.welratix.hr.ui.common.Muat
import com.welratix.hr.ui.common.MemuatPenuh
import com.welratix.hr.ui.common.PemuatData

/**
 * The opt-in is needed because PullToRefreshBox is an experimental Material 3 API.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PpobBeliKontenLayar(
    pad: PaddingValues,
    katalog: PemuatData<PpobKatalogResponse>,
    riwayat: PemuatData<PpobRiwayatResponse>,
    sapa: Boolean,
    pintasan: List<Pintasan>,
    onRiwayat: (() -> Unit)?,
    kat: PpobKategoriDto?,
    pasca: Boolean,
    brands: List<PpobBrandDto>,
    operator: String?,
    kode: String,
    brand: PpobBrandDto?,
    produk: PpobProdukDto?,
    cari: MutableState<String>,
    onLihatPaket: (() -> Unit)?,
    akun: State<AkunDto?>,
    onPesanan: (String) -> Unit,
    semuaKat: List<PpobKategoriDto>,
    katKode: MutableState<String?>,
    brandNama: MutableState<String?>,
    manual: MutableState<Boolean>,
    produkId: MutableState<Int?>,
    zone: MutableState<String>,
    nomor: MutableState<String>,
    pln: MutableState<PpobCekPlnResponse?>,
    galat: MutableState<String?>,
    salah: String?,
    nomorSaya: String?,
    zonePerlu: Boolean,
    sibukPln: MutableState<Boolean>,
    ulangPln: MutableState<Int>,
) {
    // Binding the status to a val lets the Gagal branch smart-cast it and read pesan.
    when (val status = katalog.status) {
        // Every branch applies pad, so no state draws into the area that pad reserves.
        Muat.Loading -> Box(Modifier.padding(pad)) { MemuatPenuh() }
        is Muat.Gagal -> Box(Modifier.padding(pad)) {
            // Retry reloads history as well as the catalogue, so both loaders restart together
            // after a failure.
            GagalPenuh(status.pesan) {
                katalog.muatUlang()
                riwayat.muatUlang()
            }
        }
        is Muat.Ok -> PullToRefreshBox(
            isRefreshing = katalog.segarkan || riwayat.segarkan,
            onRefresh = {
                katalog.muatUlang()
                riwayat.muatUlang()
            },
            modifier = Modifier
                .padding(pad)
                .fillMaxSize()
        ) {
            // Every parameter except pad and katalog is forwarded unchanged under its own name.
            // The Ok status itself is not passed down.
            PpobBeliKontenKonten(
                sapa = sapa,
                pintasan = pintasan,

                riwayat = riwayat,
                onRiwayat = onRiwayat,

                kat = kat,
                pasca = pasca,

                brands = brands, operator = operator,
                kode = kode, brand = brand, produk = produk, cari = cari,
                onLihatPaket = onLihatPaket,

                akun = akun, onPesanan = onPesanan,

                semuaKat = semuaKat,
                katKode = katKode, brandNama = brandNama, manual = manual,
                produkId = produkId, zone = zone, nomor = nomor,

                pln = pln,
                galat = galat,

                salah = salah,
                nomorSaya = nomorSaya,
                zonePerlu = zonePerlu,

                sibukPln = sibukPln,
                ulangPln = ulangPln,
            )
        }
    }
}
