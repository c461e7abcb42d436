/*
 * Builds the scrolling body of the purchase screen for prepaid top-ups and monthly bills. From top
 * to bottom it shows an optional greeting, shortcuts and up to two active orders, then category
 * chips. Below the chips it shows either the prepaid path (number card, brand grid, type filter,
 * product grid) or the postpaid path (search with per-brand bill cards, or a confirmation card),
 * followed by a wallet note and an optional promo card. Selection state lives in MutableState
 * objects owned by the caller, and clicks here only write to them. The caller then recomputes
 * values such as brand, produk and operator and passes them back on the next recomposition. The
 * only state held here is the product-type filter.
 */
package com.welratix.hr.ui.umum

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Wifi
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.welratix.hr.data.models.AkunDto
import com.welratix.hr.data.models.PpobBrandDto
import com.welratix.hr.data.models.PpobKategoriDto
import com.welratix.hr.data.models.PpobProdukDto
import com.welratix.hr.data.models.PpobRiwayatResponse
import com.welratix.hr.ui.common.KartuBagian
import com.welratix.hr.ui.common.KolomCari
import com.welratix.hr.ui.common.PemuatData
import com.welratix.hr.ui.common.rupiah
import com.welratix.hr.ui.theme.BrandOrange
import com.welratix.hr.ui.theme.Emerald600
import com.welratix.hr.ui.theme.GradienBrand
import com.welratix.hr.ui.theme.Indigo600
import com.welratix.hr.ui.theme.Slate500

import java.util.Locale

/**
 * Konten utama (padding + scroll).
 * [isiNomor], [isiTagihan] dan [isiKonfirmasi] adalah isi kartu input nomor (prabayar),
 * kartu per layanan tagihan dan kartu konfirmasi tagihan.
 */
@Composable
internal fun PpobBeliKontenUtama(
    sapa: Boolean,
    akun: AkunDto?,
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
    onPesanan: (String) -> Unit,
    semuaKat: List<PpobKategoriDto>,
    brandNama: MutableState<String?>,
    manual: MutableState<Boolean>,
    produkId: MutableState<Int?>,
    zone: MutableState<String>,
    galat: MutableState<String?>,
    pilihKategori: (PpobKategoriDto) -> Unit,
    isiNomor: @Composable () -> Unit,
    isiTagihan: @Composable (PpobBrandDto) -> Unit,
    isiKonfirmasi: @Composable () -> Unit,
) {
        // A single column holds all sections, so the whole screen scrolls as one unit. The spacing
        // is applied between every child this column emits, including the order cards and each
        // brand or product row.
        Column(
            Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            // ── HERO sapa ──
            if (sapa) {
                // When akun or its namaDepan is null, the name is left empty, so the greeting
                // still renders with no name in it.
                Column {
                    Text(
                        "Halo, ${akun?.namaDepan ?: ""} 👋",
                        style = MaterialTheme.typography.titleLarge,
                        fontWeight = FontWeight.Bold,
                    )
                    Text(
                        "Pulsa, paket data, token listrik, game & tagihan bulanan.",
                        style = MaterialTheme.typography.bodySmall,
                        color = Slate500,
                    )
                }
            }

            // The shortcut row is emitted only when there is at least one shortcut, so an empty
            // list adds no gap to the spaced column.
            if (pintasan.isNotEmpty()) BarisPintasan(pintasan)

            // ── PESANAN AKTIF ──
            val pesananAktif = riwayat.dataAtauNull?.data.orEmpty()
                .filter { Ppob.grup(it.status) == "aktif" }
            // Active orders are the history entries for which Ppob.grup(status) returns "aktif".
            // Before riwayat has data, dataAtauNull is null and the list is empty. Only the first
            // two get cards, and tapping a card passes its ref to onPesanan, or an empty string
            // when ref is null.
            pesananAktif.take(2).forEach { p -> KartuPesananAktif(p) { onPesanan(p.ref ?: "") } }
            // The overflow line appears only when there are more than two active orders and a
            // history callback exists. For example, five active orders give two cards plus the
            // text "+3 pesanan aktif lainnya", which opens the history.
            if (pesananAktif.size > 2 && onRiwayat != null) {
                Text(
                    "+${pesananAktif.size - 2} pesanan aktif lainnya",
                    style = MaterialTheme.typography.labelMedium, color = Slate500,
                    textAlign = TextAlign.Center, modifier = Modifier.fillMaxWidth().clickable { onRiwayat() },
                )
            }

            // Until a category is known, one placeholder card replaces the chips, the purchase
            // flow and the wallet note. The greeting, shortcuts, active orders and promo card
            // still render.
            if (kat == null) {
                KartuBagian {
                    Text("Memuat kategori…", color = Slate500)
                }
            } else {
                // ── KATEGORI: chips ──
                Row(
                    Modifier.horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // One chip is drawn per category in semuaKat. A chip counts as active when its
                    // kode equals the current kode, and tapping it only reports the category
                    // through pilihKategori, leaving the change to the caller.
                    semuaKat.forEach { k ->
                        val aktif = k.kode == kode
                        Row(
                            Modifier
                                .clip(RoundedCornerShape(16.dp))
                                .background(if (aktif) Indigo600 else MaterialTheme.colorScheme.surfaceContainerLow)
                                .border(
                                    1.dp,
                                    if (aktif) Indigo600 else MaterialTheme.colorScheme.outlineVariant,
                                    RoundedCornerShape(16.dp),
                                )
                                .clickable { pilihKategori(k) }
                                .padding(start = 8.dp, top = 8.dp, end = 14.dp, bottom = 8.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // The icon tile swaps its colours for the active chip: white at 20%
                            // alpha on the indigo chip, versus indigo at 10% alpha on an inactive
                            // chip.
                            Box(
                                Modifier
                                    .size(28.dp)
                                    .background(
                                        (if (aktif) Color.White else Indigo600).copy(alpha = if (aktif) 0.2f else 0.1f),
                                        RoundedCornerShape(10.dp),
                                    ),
                                contentAlignment = Alignment.Center,
                            ) {
                                Icon(
                                    Ppob.ikonKategori(k.kode),
                                    null,
                                    Modifier.size(16.dp),
                                    tint = if (aktif) Color.White else Indigo600,
                                )
                            }
                            Spacer(Modifier.width(8.dp))
                            Text(
                                k.nama ?: "",
                                fontWeight = FontWeight.Bold,
                                style = MaterialTheme.typography.labelLarge,
                                color = if (aktif) Color.White else MaterialTheme.colorScheme.onSurface,
                            )
                        }
                    }
                }

                // When pasca is false the prepaid path is shown. It starts with the number-entry
                // card supplied by the caller.
                if (!pasca) {
                    KartuBagian { isiNomor() }

                    // ── OPERATOR / LAYANAN ──
                    if (brands.size > 1 && operator == null) {
                        // The brand grid is shown only when there is more than one brand and no
                        // operator is set. Its label is "Atau pilih operator" when
                        // Ppob.deteksi(kode) holds, "Pilih game" for the game category, and "Pilih
                        // layanan" otherwise.
                        Text(
                            if (Ppob.deteksi(kode)) "Atau pilih operator"
                            else if (kode == "game") "Pilih game" else "Pilih layanan",
                            color = Slate500,
                            style = MaterialTheme.typography.labelLarge,
                        )
                        // Brands are laid out three per row with equal weights. Seven brands, for
                        // example, give rows of 3, 3 and 1, and the last row is padded with two
                        // weighted spacers so its single card keeps one third of the width.
                        brands.chunked(3).forEach { baris ->
                            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                baris.forEach { b ->
                                    val aktif = brand?.nama == b.nama
                                    Row(
                                        Modifier
                                            .weight(1f)
                                            .clip(RoundedCornerShape(12.dp))
                                            .background(
                                                if (aktif) Indigo600.copy(alpha = 0.12f)
                                                else MaterialTheme.colorScheme.surfaceContainerLow
                                            )
                                            .border(
                                                if (aktif) 2.dp else 1.dp,
                                                if (aktif) Indigo600 else MaterialTheme.colorScheme.outlineVariant,
                                                RoundedCornerShape(12.dp),
                                            )
                                            .clickable {
                                                // A brand is selected by name; the caller turns
                                                // brandNama back into the brand object it passes in
                                                // as brand.
                                                brandNama.value = b.nama
                                                // The selected product is cleared so that an id from
                                                // the previous brand's list does not stay selected
                                                // under the new brand.
                                                produkId.value = null
                                                // For categories where Ppob.deteksi(kode) holds,
                                                // picking a brand by hand also switches manual on.
                                                // The Ganti button below writes the same flag.
                                                if (Ppob.deteksi(kode)) manual.value = true
                                                // The zone value is wiped whenever the newly chosen
                                                // brand does not need a zone, so text entered for an
                                                // earlier brand is not carried over.
                                                if (!Ppob.butuhZone(kode, b.nama)) zone.value = ""
                                            }
                                            .padding(horizontal = 8.dp, vertical = 9.dp),
                                        verticalAlignment = Alignment.CenterVertically,
                                    ) {
                                        // The logo is drawn at size 24 next to the display name,
                                        // and the name is cut to one line with an ellipsis so all
                                        // cells stay the same height.
                                        LogoBrand(b.nama, 24)
                                        Spacer(Modifier.width(6.dp))
                                        Text(
                                            Ppob.namaBrand(b.nama),
                                            fontWeight = FontWeight.Bold,
                                            style = MaterialTheme.typography.labelMedium,
                                            maxLines = 1,
                                            overflow = TextOverflow.Ellipsis,
                                        )
                                    }
                                }
                                // Isi sisa kolom supaya lebar kartu tetap sama
                                repeat(3 - baris.size) { Spacer(Modifier.weight(1f)) }
                            }
                        }
                    }

                    // ── NOMINAL ──
                    if (brand != null) {
                        // The header names the brand only when operator is set. For example, it
                        // reads "Pilih nominal · " plus Ppob.namaBrand(brand.nama), whereas a
                        // brand picked from the grid shows just "Pilih nominal".
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(
                                "Pilih nominal" + (if (operator != null) " · " + Ppob.namaBrand(brand.nama) else ""),
                                Modifier.weight(1f),
                                color = Slate500,
                                style = MaterialTheme.typography.labelLarge,
                            )
                            // Ganti appears only when an operator is set and other brands exist.
                            // It sets manual to true and writes the current brand name into
                            // brandNama; what then appears depends on how the caller derives
                            // operator from these states.
                            if (operator != null && brands.size > 1) {
                                TextButton(onClick = {
                                    manual.value = true
                                    brandNama.value = brand.nama
                                }) {
                                    Text("Ganti")
                                }
                            }
                        }

                        // The type filter is remembered with brand.nama as its key. Switching to
                        // another brand therefore resets the filter to null, which means "Semua".
                        var tipe by remember(brand.nama) { mutableStateOf<String?>(null) }
                        val produkBrand = brand.produk.orEmpty()
                        // Tipe produk diurutkan: "Lainnya" paling akhir, lalu yang terbanyak, lalu abjad
                        val daftarTipe = produkBrand.groupingBy { it.tipe ?: "Lainnya" }.eachCount().entries
                            .sortedWith(
                                compareBy<Map.Entry<String, Int>> { it.key == "Lainnya" }
                                    .thenByDescending { it.value }
                                    .thenBy { it.key }
                            )
                            .map { it.key }
                            .takeIf { it.size > 1 }
                            .orEmpty()

                        // Filter chips appear only when products fall into at least two types,
                        // since a single type yields an empty list here. Products with a null tipe
                        // are counted under "Lainnya". For example, five Data, three Pulsa and two
                        // with no type sort as Data, Pulsa, Lainnya, because the false value of
                        // the "is Lainnya" key sorts first.
                        if (daftarTipe.isNotEmpty()) {
                            Row(
                                Modifier.horizontalScroll(rememberScrollState()),
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                            ) {
                                (listOf<String?>(null) + daftarTipe).forEach { t ->
                                    val aktif = t == tipe
                                    Text(
                                        t ?: "Semua",
                                        Modifier
                                            .clip(RoundedCornerShape(12.dp))
                                            .background(
                                                if (aktif) MaterialTheme.colorScheme.onSurface
                                                else MaterialTheme.colorScheme.surfaceContainerLow
                                            )
                                            .border(
                                                1.dp,
                                                if (aktif) MaterialTheme.colorScheme.onSurface
                                                else MaterialTheme.colorScheme.outlineVariant,
                                                RoundedCornerShape(12.dp),
                                            )
                                            .clickable { tipe = t }
                                            .padding(horizontal = 14.dp, vertical = 8.dp),
                                        color = if (aktif) MaterialTheme.colorScheme.surface
                                        else MaterialTheme.colorScheme.onSurface,
                                        fontWeight = FontWeight.Bold,
                                        maxLines = 1,
                                        style = MaterialTheme.typography.labelLarge,
                                    )
                                }
                            }
                        }

                        // The delegated state is copied into a local val so that it can be
                        // smart-cast to a non-null String in the check below.
                        val tipeTerpilih = tipe
                        // A remembered type that is no longer among daftarTipe falls back to the
                        // full list. This covers a changed product list or one that collapsed to a
                        // single type, so the grid never shows empty because of a stale filter.
                        val tampilProduk = if (tipeTerpilih != null && tipeTerpilih in daftarTipe) {
                            produkBrand.filter { (it.tipe ?: "Lainnya") == tipeTerpilih }
                        } else {
                            produkBrand
                        }

                        // Products are laid out two per row. Five products, for example, give rows
                        // of 2, 2 and 1.
                        tampilProduk.chunked(2).forEach { baris ->
                            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                                baris.forEach { p ->
                                    val terpilih = produkId.value == p.id
                                    // A card counts as selected when produkId holds this product's
                                    // id. Its minimum height of 88dp keeps cards with and without
                                    // a subtitle visually aligned within a row.
                                    Box(
                                        Modifier
                                            .weight(1f)
                                            .heightIn(min = 88.dp)
                                            .clip(RoundedCornerShape(16.dp))
                                            .background(
                                                if (terpilih) Indigo600.copy(alpha = 0.1f)
                                                else MaterialTheme.colorScheme.surfaceContainerLow
                                            )
                                            .border(
                                                if (terpilih) 2.dp else 1.dp,
                                                if (terpilih) Indigo600 else MaterialTheme.colorScheme.outlineVariant,
                                                RoundedCornerShape(16.dp),
                                            )
                                            .clickable {
                                                // Selecting a product stores only its id in
                                                // caller-owned state; the caller resolves it to the
                                                // produk object it passes back.
                                                produkId.value = p.id
                                                // Any earlier error message is cleared as soon as
                                                // the user picks a product.
                                                galat.value = null
                                            }
                                            .padding(14.dp)
                                    ) {
                                        Column {
                                            Text(
                                                Ppob.judul(p, brand.nama, kode),
                                                Modifier.padding(end = 18.dp),
                                                fontWeight = FontWeight.ExtraBold,
                                                maxLines = 2,
                                                style = MaterialTheme.typography.titleMedium,
                                            )
                                            // The subtitle line is emitted only when Ppob.subjudul
                                            // returns a value for this product, brand and
                                            // category.
                                            Ppob.subjudul(p, brand.nama, kode)?.let {
                                                Text(
                                                    it,
                                                    color = Slate500,
                                                    overflow = TextOverflow.Ellipsis,
                                                    maxLines = 2,
                                                    style = MaterialTheme.typography.labelSmall,
                                                )
                                            }
                                            Spacer(Modifier.height(6.dp))
                                            Text(
                                                rupiah(p.harga),
                                                color = Emerald600,
                                                fontWeight = FontWeight.Bold,
                                            )
                                        }
                                        if (terpilih) {
                                            Icon(
                                                Icons.Filled.CheckCircle,
                                                "Dipilih",
                                                Modifier.size(18.dp).align(Alignment.TopEnd),
                                                tint = Indigo600,
                                            )
                                        }
                                    }
                                }
                                // A lone last card gets a weighted spacer beside it, so it keeps
                                // half the width instead of stretching across the row.
                                if (baris.size == 1) Spacer(Modifier.weight(1f))
                            }
                        }
                    }
                } else {
                    // On the postpaid path, search and the bill cards are shown until the caller
                    // supplies a product. After that, only the confirmation card remains.
                    if (produk == null) {
                        // The query text lives in caller-owned state, so it survives leaving and
                        // returning to this branch for as long as the caller keeps the state.
                        KolomCari(cari.value, "Cari: PDAM, BPJS, Indihome…") { cari.value = it }
                        // The query is trimmed and lowercased with Locale.ROOT, and brand and
                        // product names are lowercased the same way. This makes matching
                        // case-insensitive without depending on the device locale.
                        val q = cari.value.trim().lowercase(Locale.ROOT)
                        // Brand yang namanya cocok tampil utuh; selain itu hanya produk yang namanya cocok
                        val tampil = if (q.isEmpty()) brands else brands.mapNotNull { b ->
                            val cocok = if ((b.nama ?: "").lowercase(Locale.ROOT).contains(q)) {
                                b.produk.orEmpty()
                            } else {
                                b.produk.orEmpty().filter { (it.nama ?: "").lowercase(Locale.ROOT).contains(q) }
                            }
                            // A brand whose name contains the query keeps all of its products. Any
                            // other brand keeps only products whose names contain the query, and
                            // brands left with none are dropped. For example, with the query
                            // "air", a brand named "Alpha Air" stays whole. A brand "Beta" with
                            // products "Beta Air 1" and "Beta Listrik" keeps only "Beta Air 1".
                            if (cocok.isEmpty()) null else b.copy(produk = cocok)
                        }
                        // The not-found text appears whenever nothing remains to show, including a
                        // blank query when brands itself is empty.
                        if (tampil.isEmpty()) {
                            Text(
                                "Gak ketemu. Coba kata lain.",
                                Modifier.fillMaxWidth().padding(vertical = 20.dp),
                                color = Slate500,
                                textAlign = TextAlign.Center,
                            )
                        }
                        // Each remaining brand is placed in its own section card. isiTagihan
                        // receives the filtered copy, so it sees only the matching products.
                        tampil.forEach { b -> KartuBagian { isiTagihan(b) } }
                    } else {
                        // Once a bill product is chosen, the confirmation content replaces the
                        // search field and the bill list entirely.
                        KartuBagian { isiKonfirmasi() }
                    }
                }

                // The wallet note is shown only once a category is loaded, on both the prepaid and
                // postpaid paths.
                Row(
                    Modifier
                        .fillMaxWidth()
                        .border(1.dp, MaterialTheme.colorScheme.outlineVariant, RoundedCornerShape(16.dp))
                        .padding(14.dp)
                ) {
                    Icon(Icons.Filled.AccountBalanceWallet, null, Modifier.size(20.dp), tint = Indigo600)
                    Spacer(Modifier.width(12.dp))
                    Column(Modifier.weight(1f)) {
                        Text(
                            "Bayar pakai Saldo Mitranet",
                            style = MaterialTheme.typography.bodyMedium,
                            fontWeight = FontWeight.Bold,
                        )
                        Text(
                            "Isi saldo dulu lewat transfer bank, sesudah masuk tinggal beli — langsung diproses, dan kalau gagal saldo otomatis kembali.",
                            style = MaterialTheme.typography.bodySmall,
                            color = Slate500,
                        )
                    }
                }
            }

            // The promo card is shown whenever a handler is provided, independent of whether a
            // category has loaded. The whole gradient card is the tap target.
            if (onLihatPaket != null) {
                Column(
                    Modifier
                        .fillMaxWidth()
                        .background(Brush.linearGradient(GradienBrand), RoundedCornerShape(16.dp))
                        .clickable { onLihatPaket() }
                        .padding(18.dp)
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(Icons.Filled.Wifi, null, tint = Color.White)
                        Spacer(Modifier.size(8.dp))
                        Text("Pasang WiFi Mitranet", color = Color.White, fontWeight = FontWeight.Bold)
                    }
                    Text(
                        "Internet rumah stabil, tanpa kuota. Cek paket & daftar langsung dari aplikasi.",
                        color = Color.White.copy(alpha = 0.9f),
                        style = MaterialTheme.typography.bodySmall,
                    )
                    Spacer(Modifier.height(10.dp))
                    Text(
                        "Lihat paket →",
                        Modifier
                            .background(BrandOrange, RoundedCornerShape(50))
                            .padding(horizontal = 14.dp, vertical = 6.dp),
                        color = Color.White,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            }

            // The bottom gap is 24dp when a product is set, and 8dp otherwise.
            Spacer(Modifier.height(if (produk != null) 24.dp else 8.dp))
        }
}
