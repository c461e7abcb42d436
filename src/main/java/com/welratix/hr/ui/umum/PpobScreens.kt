package com.welratix.hr.ui.umum

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.welratix.hr.data.ApiResult
import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.KontakDto
import com.welratix.hr.data.models.PpobCekPlnResponse
import com.welratix.hr.ui.common.BrandTopBar
import com.welratix.hr.ui.common.DialogKonfirmasi
import com.welratix.hr.ui.common.GagalPenuh
import com.welratix.hr.ui.common.JudulBagian
import com.welratix.hr.ui.common.MemuatPenuh
import com.welratix.hr.ui.common.Muat
import com.welratix.hr.ui.common.UbinMenu
import com.welratix.hr.ui.common.rememberPemuat
import com.welratix.hr.ui.common.rupiah
import com.welratix.hr.ui.theme.BrandOrange
import com.welratix.hr.ui.theme.GradienBrand
import com.welratix.hr.ui.theme.Indigo600

import kotlinx.coroutines.delay

/**
 * Beranda PPOB: sapaan + saldo, banner peran, kategori layanan (buka [onBeli] dengan kode
 * kategori), pintasan menu peran dan pesanan yang masih berjalan.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BerandaPpobScreen(
    container: AppContainer,
    onBeli: (String) -> Unit,
    onPesanan: (String) -> Unit,
    onRiwayat: () -> Unit,
    pintasan: List<Pintasan>,
    roleLabel: String,
    banner: BannerPpob?,
    aksiSaldo: AksiSaldo,
) {
    val katalog = rememberPemuat { container.appRepository.ppobKatalog() }
    val riwayat = rememberPemuat { container.appRepository.ppobRiwayat() }
    val dompet = rememberPemuat { container.appRepository.dompet() }
    val akun by container.akun.collectAsState()
    val muatSemua = {
        katalog.muatUlang()
        riwayat.muatUlang()
        dompet.muatUlang()
    }
    Scaffold(topBar = { BrandTopBar("Pulsa & Tagihan") }) { pad ->
        when (val s = katalog.status) {
            Muat.Loading -> Box(Modifier.padding(pad)) { MemuatPenuh() }
            is Muat.Gagal -> Box(Modifier.padding(pad)) { GagalPenuh(s.pesan, muatSemua) }
            is Muat.Ok -> PullToRefreshBox(
                isRefreshing = katalog.segarkan || riwayat.segarkan || dompet.segarkan,
                onRefresh = muatSemua,
                modifier = Modifier.padding(pad).fillMaxSize(),
            ) {
                Column(
                    Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(14.dp),
                ) {
                    // ── Sapa + saldo ──
                    Column(
                        Modifier
                            .fillMaxWidth()
                            .background(Brush.linearGradient(GradienBrand), RoundedCornerShape(20.dp))
                            .padding(18.dp),
                    ) {
                        Text(
                            "Halo, ${akun?.namaDepan ?: ""} 👋",
                            color = Color.White,
                            fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.titleMedium,
                        )
                        Spacer(Modifier.height(8.dp))
                        Text("Saldo kamu", color = Color.White.copy(alpha = 0.85f), style = MaterialTheme.typography.bodySmall)
                        // Saldo belum termuat / gagal dimuat ditulis "–".
                        Text(
                            dompet.dataAtauNull?.saldo?.let { rupiah(it) } ?: "–",
                            color = Color.White,
                            fontWeight = FontWeight.ExtraBold,
                            style = MaterialTheme.typography.headlineSmall,
                        )
                        Spacer(Modifier.height(10.dp))
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Button(
                                onClick = aksiSaldo.isiSaldo,
                                shape = RoundedCornerShape(12.dp),
                                colors = ButtonDefaults.buttonColors(containerColor = BrandOrange, contentColor = Color.White),
                            ) { Text("Isi saldo", fontWeight = FontWeight.Bold) }
                            Spacer(Modifier.width(8.dp))
                            OutlinedButton(onClick = aksiSaldo.lihat, shape = RoundedCornerShape(12.dp)) {
                                Text("Mutasi", color = Color.White)
                            }
                            Spacer(Modifier.weight(1f))
                            PpobRiwayatButton(onRiwayat)
                        }
                    }

                    // ── Banner peran (tagihan WiFi / pasang WiFi) ──
                    banner?.let { b ->
                        // Tanpa onClick, banner yang punya kode membuka pembelian kategori itu.
                        val aksi = b.onClick ?: b.kode?.let { kode -> { onBeli(kode) } }
                        Column(
                            Modifier
                                .fillMaxWidth()
                                .background(Brush.linearGradient(b.warna), RoundedCornerShape(16.dp))
                                .then(if (aksi != null) Modifier.clickable { aksi() } else Modifier)
                                .padding(18.dp),
                        ) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Icon(b.ikon, null, tint = Color.White)
                                Spacer(Modifier.size(8.dp))
                                Text(b.judul, color = Color.White, fontWeight = FontWeight.Bold)
                            }
                            Text(b.sub, color = Color.White.copy(alpha = 0.9f), style = MaterialTheme.typography.bodySmall)
                        }
                    }

                    // ── Kategori layanan ──
                    JudulBagian("Beli & bayar")
                    s.data.kategori.orEmpty().chunked(4).forEach { baris ->
                        Row(Modifier.fillMaxWidth()) {
                            baris.forEach { k ->
                                val kode = k.kode ?: Ppob.kodeDariKategori(k.nama)
                                UbinMenu(Ppob.ikonKategori(kode), k.nama ?: "", Indigo600, Modifier.weight(1f)) { onBeli(kode) }
                            }
                            repeat(4 - baris.size) { Spacer(Modifier.weight(1f)) }
                        }
                    }

                    // ── Menu peran ──
                    if (pintasan.isNotEmpty()) {
                        JudulBagian(roleLabel)
                        BarisPintasan(pintasan)
                    }

                    // ── Pesanan aktif ──
                    val aktif = riwayat.dataAtauNull?.data.orEmpty().filter { Ppob.grup(it.status) == "aktif" }
                    if (aktif.isNotEmpty()) {
                        JudulBagian("Pesanan aktif", "Lihat semua", onRiwayat)
                        aktif.take(3).forEach { p -> KartuPesananAktif(p) { onPesanan(p.ref ?: "") } }
                    }
                }
            }
        }
    }
}

/**
 * Layar beli produk PPOB untuk kategori [kodeProduk]: nomor tujuan, operator/layanan, nominal,
 * ringkasan + cara bayar, PIN transaksi. Pesanan yang terbentuk dibuka lewat [onSukses].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PpobBeliScreen(
    container: AppContainer,
    kodeProduk: String,
    onBack: () -> Unit,
    onSukses: (String) -> Unit,
    onDompet: () -> Unit,
) {
    val katalog = rememberPemuat { container.appRepository.ppobKatalog() }
    val riwayat = rememberPemuat { container.appRepository.ppobRiwayat() }
    val dompet = rememberPemuat { container.appRepository.dompet() }
    val akun = container.akun.collectAsState()
    val scope = rememberCoroutineScope()

    val katKode = rememberSaveable { mutableStateOf<String?>(kodeProduk) }
    val brandNama = rememberSaveable { mutableStateOf<String?>(null) }
    val manual = rememberSaveable { mutableStateOf(false) }
    val produkId = rememberSaveable { mutableStateOf<Int?>(null) }
    val zone = rememberSaveable { mutableStateOf("") }
    val nomor = rememberSaveable { mutableStateOf("") }
    val cari = rememberSaveable { mutableStateOf("") }
    val pln = remember { mutableStateOf<PpobCekPlnResponse?>(null) }
    val galat = remember { mutableStateOf<String?>(null) }
    val sibukPln = remember { mutableStateOf(false) }
    val ulangPln = remember { mutableIntStateOf(0) }
    val sibuk = remember { mutableStateOf(false) }
    val mintaPin = remember { mutableStateOf(false) }
    val ringkasan = remember { mutableStateOf(false) }
    val bayar = remember { mutableStateOf("dompet") }

    val semuaKat = katalog.dataAtauNull?.kategori.orEmpty()
    val kat = semuaKat.firstOrNull { it.kode == katKode.value } ?: semuaKat.firstOrNull()
    val kode = kat?.kode ?: ""
    val pasca = kat?.pasca == true
    val brands = kat?.brand.orEmpty()
    // Operator ditebak dari prefix nomor, hanya bila brand-nya ada di katalog dan belum dipilih manual.
    val operator = if (Ppob.deteksi(kode) && !manual.value) {
        Ppob.operator(nomor.value)?.takeIf { op -> op.isNotBlank() && brands.any { it.nama.equals(op, true) } }
    } else {
        null
    }
    val brand = when {
        pasca -> brands.firstOrNull { b -> b.produk.orEmpty().any { it.id == produkId.value } }
        operator != null -> brands.firstOrNull { it.nama.equals(operator, true) }
        else -> brands.firstOrNull { it.nama == brandNama.value } ?: brands.singleOrNull()
    }
    val produk = brand?.produk?.firstOrNull { it.id == produkId.value }
    val zonePerlu = Ppob.butuhZone(kode, brand?.nama)
    val salah = Ppob.salahNomor(nomor.value, kode, operator, manual.value)
    val nomorSaya = akun.value?.no_hp?.let { Ppob.normalisasi(it, kode, false) }?.takeIf { it.isNotBlank() }
    val nomorFinal = if (zonePerlu) nomor.value + zone.value else nomor.value
    // Alasan tombol lanjut belum aktif, ditampilkan di bawah tombol.
    val alasan = when {
        produk == null -> null
        nomor.value.isBlank() -> "Isi nomor tujuan dulu."
        zonePerlu && zone.value.isBlank() -> "Isi Zone ID dulu."
        else -> null
    }
    val siap = produk != null && alasan == null && salah == null

    // Cek nama pelanggan (PLN) begitu nomor cukup panjang; diulang lewat ulangPln.
    LaunchedEffect(kat?.butuh_cek_nama, nomor.value, ulangPln.intValue) {
        pln.value = null
        if (kat?.butuh_cek_nama != true || nomor.value.length < 11) return@LaunchedEffect
        // Tunggu ketikan selesai dulu.
        delay(600)
        sibukPln.value = true
        try {
            pln.value = when (val r = container.appRepository.ppobCekPln(nomor.value)) {
                is ApiResult.Success -> r.data
                is ApiResult.Error -> PpobCekPlnResponse(ok = false, pesan = r.message)
            }
        } finally {
            sibukPln.value = false
        }
    }

    Scaffold(
        topBar = {
            BrandTopBar(
                kat?.nama ?: "Beli",
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Kembali") } },
            )
        },
        bottomBar = {
            PpobBeliBarBawah(
                produk, alasan, galat, ringkasan, pasca, bayar, scope, container, nomorFinal, onSukses,
                dompet, siap, brand, kode, sibuk, mintaPin,
            )()
        },
    ) { pad ->
        PpobBeliKontenLayar(
            pad = pad,
            katalog = katalog,
            riwayat = riwayat,
            sapa = false,
            pintasan = emptyList(),
            onRiwayat = null,
            kat = kat,
            pasca = pasca,
            brands = brands,
            operator = operator,
            kode = kode,
            brand = brand,
            produk = produk,
            cari = cari,
            onLihatPaket = null,
            akun = akun,
            onPesanan = onSukses,
            semuaKat = semuaKat,
            katKode = katKode,
            brandNama = brandNama,
            manual = manual,
            produkId = produkId,
            zone = zone,
            nomor = nomor,
            pln = pln,
            galat = galat,
            salah = salah,
            nomorSaya = nomorSaya,
            zonePerlu = zonePerlu,
            sibukPln = sibukPln,
            ulangPln = ulangPln,
        )
    }

    // Ringkasan sebelum pesan (prabayar).
    if (ringkasan.value && produk != null && kat != null) {
        ModalBottomSheet(onDismissRequest = { if (!sibuk.value) ringkasan.value = false }) {
            PpobBeliKontenSheetContent(
                saldo = dompet.dataAtauNull?.saldo,
                produk = produk,
                bayar = bayar,
                onIsiSaldo = onDompet,
                brand = brand,
                kode = kode,
                kat = kat,
                nomorFinal = nomorFinal,
                pln = pln,
                ringkasan = ringkasan,
                galat = galat,
                pasca = pasca,
                scope = scope,
                container = container,
                onDipesan = onSukses,
                sibuk = sibuk,
                mintaPin = mintaPin,
            )
        }
    }
    if (mintaPin.value && produk != null) {
        DialogPinTransaksi(
            "Bayar ${rupiah(produk.harga)} pakai saldo untuk $nomorFinal.",
            onBatal = { mintaPin.value = false },
        ) { pin ->
            mintaPin.value = false
            ppobBeliKontenKirim(
                produk, pasca, scope, sibuk, bayar, mintaPin, galat, container, nomorFinal, onSukses,
                ringkasan, pin,
            )
        }
    }
}

/**
 * Detail pesanan PPOB [ref]: status, rincian, instruksi transfer, bayar tagihan pakai saldo
 * (dengan PIN), lapor transfer, batal.
 */
@Composable
fun PpobPesananScreen(
    container: AppContainer,
    ref: String,
    onBack: () -> Unit,
    onKePpob: () -> Unit,
    onKeDompet: () -> Unit,
) {
    val data = rememberPemuat(ref) { container.appRepository.ppobDetail(ref) }
    val dompet = rememberPemuat { container.appRepository.dompet() }
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val sekarang = remember { mutableLongStateOf(System.currentTimeMillis()) }
    val sibuk = remember { mutableStateOf(false) }
    val mintaPinAksi = remember { mutableStateOf(false) }
    val galat = remember { mutableStateOf<String?>(null) }
    val tanyaBatal = remember { mutableStateOf(false) }
    val bayarTagihan = remember { mutableStateOf("dompet") }
    val pesanan = data.dataAtauNull?.pesanan
    val lapor = pesanan?.bayar?.sudah_lapor == true

    // Jam untuk hitung mundur batas bayar.
    LaunchedEffect(Unit) {
        while (true) {
            sekarang.longValue = System.currentTimeMillis()
            delay(1000)
        }
    }
    // Pesanan yang masih diproses / menunggu dicek dimuat ulang berkala sampai statusnya berubah.
    LaunchedEffect(pesanan?.status) {
        if (pesanan?.status == "pending" || pesanan?.status == "menunggu_bayar") {
            while (true) {
                delay(15_000)
                data.muatUlang()
            }
        }
    }

    Scaffold(topBar = { BrandTopBar("Detail Pesanan", navigationIcon = { PpobPesananNavIcon(onBack) }) }) { pad ->
        PpobPesananContent(
            data, lapor, dompet, onKeDompet, scope, container, ref, onKePpob,
            KontakDto(wa = dompet.dataAtauNull?.cs?.wa), context, sekarang, sibuk, mintaPinAksi, galat,
            tanyaBatal, bayarTagihan,
        )(pad)
    }

    if (mintaPinAksi.value) {
        DialogPinTransaksi(
            "Bayar ${rupiah(pesanan?.harga)} pakai saldo.",
            onBatal = { mintaPinAksi.value = false },
        ) { pin ->
            mintaPinAksi.value = false
            ppobPesananAksi(scope, sibuk, mintaPinAksi, galat, container, ref, data, "bayar-tagihan", bayarTagihan.value, pin)
        }
    }
    if (tanyaBatal.value) {
        DialogKonfirmasi(
            judul = "Batalkan pesanan?",
            isi = "Kalau sudah transfer, jangan dibatalkan — tanya admin dulu.",
            tombol = "Batalkan",
            bahaya = true,
            onBatal = { tanyaBatal.value = false },
            onYa = {
                tanyaBatal.value = false
                ppobPesananAksi(scope, sibuk, mintaPinAksi, galat, container, ref, data, "batal")
            },
        )
    }
}

/** Riwayat pesanan PPOB dengan filter grup status; ketuk kartu → [onOpenPesanan]. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PpobRiwayatScreen(container: AppContainer, onBack: () -> Unit, onOpenPesanan: (String) -> Unit) {
    val data = rememberPemuat { container.appRepository.ppobRiwayat() }
    // null = belum dipilih; layar memilih "aktif" bila ada pesanan aktif.
    val filter = rememberSaveable { mutableStateOf<String?>(null) }
    Scaffold(
        topBar = { BrandTopBar("Riwayat Transaksi", navigationIcon = { PpobRiwayatBackButtonContent(onBack) }) },
    ) { pad ->
        when (val s = data.status) {
            Muat.Loading -> Box(Modifier.padding(pad)) { MemuatPenuh() }
            is Muat.Gagal -> Box(Modifier.padding(pad)) { GagalPenuh(s.pesan) { data.muatUlang() } }
            is Muat.Ok -> PullToRefreshBox(
                isRefreshing = data.segarkan,
                onRefresh = { data.muatUlang() },
                modifier = Modifier.padding(pad).fillMaxSize(),
            ) {
                PpobRiwayatPullToRefreshContent(s, filter, onOpenPesanan)
            }
        }
    }
}
