/*
 * Builds the PPOB purchase content by handing the caller's state, plus three composable slots, to
 * PpobBeliKontenUtama. The number slot builds a PpobBeliIsiNomor from the same MutableState
 * objects, so any edit there lands in the caller's state. The bill slot lists a brand's products
 * as tappable rows that record the brand name and product id. The confirmation slot shows the
 * chosen product and reuses the number slot below it. Category changes go through pilihKategori,
 * which clears the brand, product, manual flag, zone, PLN check result, error and search text.
 */
package com.welratix.hr.ui.umum

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.welratix.hr.data.models.AkunDto
import com.welratix.hr.data.models.PpobBrandDto
import com.welratix.hr.data.models.PpobCekPlnResponse
import com.welratix.hr.data.models.PpobKategoriDto
import com.welratix.hr.data.models.PpobProdukDto
import com.welratix.hr.data.models.PpobRiwayatResponse
import com.welratix.hr.ui.common.PemuatData
import com.welratix.hr.ui.theme.Slate500

/**
 * Isi layar beli PPOB setelah katalog termuat: merangkai isi kartu nomor, kartu per layanan
 * tagihan dan kartu konfirmasi tagihan, lalu menyerahkannya ke [PpobBeliKontenUtama].
 * Semua state milik pemanggil; pilihan pengguna ditulis langsung ke sana.
 */
@Composable
internal fun PpobBeliKontenKonten(
    sapa: Boolean,
    pintasan: List<Pintasan>,
    riwayat: PemuatData<PpobRiwayatResponse>,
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
    // Kartu input nomor; dipakai prabayar dan konfirmasi tagihan.
    val isiNomor: @Composable () -> Unit = {
        if (kat != null) {
            // Kotlin smart-casts kat to non-null here because the constructor needs it, so nothing
            // renders while kat is null. A fresh instance is built on each recomposition and
            // invoked at once with (). The arguments are positional, so they must follow the
            // constructor's parameter order exactly, for example sibukPln, then pln, then
            // ulangPln.
            PpobBeliIsiNomor(
                salah, operator, brands, kat, brand, kode, nomorSaya, nomor, galat, manual,
                zonePerlu, zone, sibukPln, pln, ulangPln,
            )()
        }
    }
    // akun is unwrapped here with .value, so this composable reads the account state. katKode,
    // nomor, sibukPln and ulangPln are not passed on; PpobBeliKontenUtama reaches them only
    // through pilihKategori and the slot lambdas.
    PpobBeliKontenUtama(
        sapa = sapa,
        akun = akun.value,
        pintasan = pintasan,
        riwayat = riwayat,
        onRiwayat = onRiwayat,
        kat = kat,
        pasca = pasca,
        brands = brands,
        operator = operator,
        kode = kode,
        brand = brand,
        produk = produk,
        cari = cari,
        onLihatPaket = onLihatPaket,
        onPesanan = onPesanan,
        semuaKat = semuaKat,
        brandNama = brandNama,
        manual = manual,
        produkId = produkId,
        zone = zone,
        galat = galat,
        pilihKategori = { k ->
            // Ganti kategori = mulai pilihan dari awal; nomor yang sudah diketik tetap.
            katKode.value = k.kode
            brandNama.value = null
            produkId.value = null
            manual.value = false
            zone.value = ""
            pln.value = null
            galat.value = null
            cari.value = ""
        },
        isiNomor = isiNomor,
        isiTagihan = { b ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Each bill card is headed by a 28 dp logo and the display name from
                // Ppob.namaBrand.
                LogoBrand(b.nama, 28)
                Spacer(Modifier.width(10.dp))
                Text(Ppob.namaBrand(b.nama), fontWeight = FontWeight.Bold)
            }
            Spacer(Modifier.height(6.dp))
            b.produk.orEmpty().forEach { p ->
                Text(
                    p.nama ?: "",
                    Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(10.dp))
                        .clickable {
                            // The brand and the product are set together, so the product id always
                            // pairs with the brand it came from. Once the caller's produk becomes
                            // non-null, PpobBeliKontenUtama replaces this list with the
                            // confirmation card.
                            brandNama.value = b.nama
                            produkId.value = p.id
                            // Clears any earlier error so it is not shown against the newly chosen
                            // bill.
                            galat.value = null
                        }
                        .padding(vertical = 10.dp, horizontal = 4.dp),
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        },
        isiKonfirmasi = {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // brand may be null at this point, and LogoBrand then receives a null name.
                LogoBrand(brand?.nama, 28)
                Spacer(Modifier.width(10.dp))
                Column(Modifier.weight(1f)) {
                    // A product with no name shows a blank title. Long names are cut to two lines
                    // with an ellipsis.
                    Text(produk?.nama ?: "", fontWeight = FontWeight.Bold, maxLines = 2, overflow = TextOverflow.Ellipsis)
                    // The description line is left out when keterangan is null. It has no overflow
                    // setting, so text past two lines is clipped without an ellipsis.
                    produk?.keterangan?.let {
                        Text(it, color = Slate500, style = MaterialTheme.typography.bodySmall, maxLines = 2)
                    }
                }
                // Kembali ke daftar layanan tagihan.
                TextButton(onClick = { produkId.value = null; galat.value = null }) { Text("Ganti") }
            }
            HorizontalDivider(
                Modifier.padding(vertical = 10.dp),
                color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f),
            )
            isiNomor()
        },
    )
}
