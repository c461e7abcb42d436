// Stand-in untuk server API aplikasi, untuk run dan test: PPOB, dompet (saldo), paket internet
// dan pendaftaran pasang. Bayar dari dompet memotong saldo dan menulis mutasi; pesanan diteruskan
// ke "supplier" (saldo supplier berkurang sebesar modal); top-up yang dikonfirmasi menambah saldo.
// Juga gerbang bayar web (/bayar/{ref}) untuk link bayar otomatis.
package standin

import java.time.format.DateTimeFormatter

fun daftarPpob(r: Router, s: State) {
    r.get("ppob") { _ ->
        obj("aktif" to s.ppob_aktif, "kategori" to s.ppob.map { s.kategoriDto(it) })
    }
    r.post("ppob/cek-pln") { p ->
        val nomor = p.wajib("nomor", "Nomor meter").filter(Char::isDigit)
        if (nomor.length !in 11..12) {
            obj("ok" to false, "pesan" to "Nomor meter 11 digit atau ID pelanggan 12 digit.")
        } else {
            val pln = s.pln.firstOrNull { it.nomor == nomor }
            if (pln == null) obj("ok" to false, "pesan" to "Nomor meter/ID pelanggan tidak ditemukan.")
            else obj("ok" to true, "nama" to pln.nama, "daya" to pln.daya)
        }
    }
    r.post("ppob/cek-tagihan") { p ->
        val ps = s.cekTagihan(p.saya, p.wajibInt("produk_id", "Produk"), p.wajib("nomor", "Nomor pelanggan"))
        obj("pesanan" to s.pesananDto(ps))
    }
    r.post("ppob/order") { p -> obj("pesanan" to s.pesananDto(s.buatPesanan(p))) }
    r.get("ppob/order") { p ->
        s.segarkanPpob()
        obj("data" to s.pesanan.filter { it.akun_id == p.saya.id }.sortedByDescending { it.dibuat }.map { s.pesananDto(it) })
    }
    r.get("ppob/order/{ref}") { p ->
        s.segarkanPpob()
        obj("pesanan" to s.pesananDto(s.pesananMilik(p)))
    }
    r.post("ppob/order/{ref}/{aksi}") { p -> obj("pesanan" to s.pesananDto(s.aksiPesanan(p))) }

    r.get("ppob/dompet") { p ->
        s.segarkanPpob()
        s.dompetDto(p.saya)
    }
    r.post("ppob/dompet/topup") { p -> obj("topup" to s.topupDto(s.buatTopup(p))) }
    r.get("ppob/dompet/topup/{ref}") { p ->
        s.segarkanPpob()
        obj("topup" to s.topupDto(s.topupMilik(p)))
    }
    r.post("ppob/dompet/topup/{ref}/{aksi}") { p ->
        s.segarkanPpob()
        val t = s.topupMilik(p)
        when (p.path("aksi")) {
            "lapor" -> {
                if (t.status != "menunggu") throw Galat(422, "Top-up ini sudah ${s.labelTopup(t.status).lowercase()}.")
                t.lapor_at = t.lapor_at ?: Waktu.iso()
                println("[standin] top-up ${t.ref} dilaporkan sudah transfer")
            }
            "batal" -> {
                if (t.status != "menunggu") throw Galat(422, "Top-up ini sudah ${s.labelTopup(t.status).lowercase()}.")
                t.status = "batal"; t.selesai = Waktu.iso(); t.pesan = "Dibatalkan pembeli."
            }
            else -> tidakAda("Aksi ${p.path("aksi")}")
        }
        obj("topup" to s.topupDto(t))
    }

    r.get("paket") { _ ->
        obj("data" to s.paket.filter { it.dijual }.map { s.paketJualDto(it) }, "kontak" to s.kontakDto())
    }
    r.get("daftar-pasang") { p ->
        obj("data" to s.pendaftaran.filter { it.akun_id == p.saya.id }.sortedByDescending { it.id }.map { s.pendaftaranDto(it) })
    }
    r.post("daftar-pasang") { p ->
        val a = p.saya
        val nama = p.wajib("nama", "Nama").trim()
        if (nama.length < 3) throw galatValidasi("nama", "Nama minimal 3 karakter (sesuai KTP).")
        val alamat = p.wajib("alamat", "Alamat").trim()
        if (alamat.length < 5) throw galatValidasi("alamat", "Alamat terlalu pendek. Tulis lengkap dengan patokan.")
        val hp = (p.str("no_hp") ?: p.str("hp") ?: a.no_hp)?.let(::normalHp)?.takeIf { it.isNotBlank() }
            ?: throw galatValidasi("no_hp", "Nomor HP/WhatsApp wajib diisi.")
        if (hp.length !in 10..14) throw galatValidasi("no_hp", "Nomor HP/WhatsApp tidak valid.")
        val nik = (p.str("nik") ?: p.str("ktp"))?.filter(Char::isDigit)?.ifBlank { null }
        if (nik != null && nik.length != 16) throw galatValidasi("nik", "NIK harus 16 digit.")
        val paketId = p.int("paket_id")
        val paket = paketId?.let { s.paketId(it) ?: throw galatValidasi("paket_id", "Paket tidak ditemukan.") }
        val d = Pendaftaran(
            id = s.pendaftaran.idBaru { it.id }, akun_id = a.id, nama = nama, no_hp = hp, nik = nik, alamat = alamat,
            latitude = p.double("latitude"), longitude = p.double("longitude"),
            paket_id = paket?.id, paket = paket?.nama ?: p.str("paket_nama")?.ifBlank { null },
            catatan = p.str("catatan")?.trim()?.ifBlank { null }, status = "baru", dibuat = Waktu.iso(),
        )
        s.pendaftaran += d
        println("[standin] pendaftaran pasang #${d.id} ${d.nama} (${d.paket ?: "tanpa paket"})")
        obj("message" to "Pendaftaran terkirim! Admin akan menghubungi kamu lewat WhatsApp.", "pendaftaran" to s.pendaftaranDto(d))
    }
}

// ─── DTO ─────────────────────────────────────────────────────────────────────

fun State.kontakDto() = obj(
    "nama" to setelan.kontak.nama,
    "wa" to setelan.kontak.wa,
    "rekening" to setelan.kontak.rekening.map { obj("bank" to it.bank, "nomor" to it.nomor, "nama" to it.nama) },
)

fun State.csDto() = obj("wa" to setelan.kontak.wa, "jam" to setelan.cs_jam)

private fun State.kategoriDto(k: PpobKategori) = obj(
    "kode" to k.kode,
    "nama" to k.nama,
    "pasca" to k.pasca,
    "butuh_cek_nama" to k.butuh_cek_nama,
    "label_nomor" to k.label_nomor,
    "brand" to k.brand.map { b ->
        obj("nama" to b.nama, "produk" to b.produk.filter { it.aktif }.map {
            obj("id" to it.id, "nama" to it.nama, "tipe" to it.tipe, "harga" to it.harga,
                "biaya_layanan" to it.biaya_layanan, "keterangan" to it.keterangan)
        })
    },
)

/** PaketJualDto (paket internet yang dijual). */
fun State.paketJualDto(p: Paket) = obj(
    "id" to p.id, "nama" to p.nama, "harga" to p.harga, "kecepatan" to p.kecepatan, "deskripsi" to p.deskripsi,
)

fun State.pendaftaranDto(d: Pendaftaran) = obj(
    "id" to d.id, "nama" to d.nama, "no_hp" to d.no_hp, "alamat" to d.alamat, "latitude" to d.latitude,
    "longitude" to d.longitude, "paket" to d.paket, "paket_id" to d.paket_id, "catatan" to d.catatan,
    "status" to d.status, "dibuat" to d.dibuat,
)

fun labelPesanan(status: String): String = when (status) {
    "tagihan" -> "Tagihan ditemukan"
    "menunggu_bayar" -> "Menunggu pembayaran"
    "pending" -> "Diproses"
    "sukses" -> "Berhasil"
    "gagal" -> "Gagal"
    "refund" -> "Gagal · dana dikembalikan"
    "batal" -> "Dibatalkan"
    "kedaluwarsa" -> "Waktu bayar habis"
    else -> status
}

fun State.rekeningBayar(): Rekening = setelan.kontak.rekening.firstOrNull() ?: Rekening("BCA", "-", setelan.kontak.nama)

/** PpobPesananDto untuk pembeli. */
fun State.pesananDto(ps: PpobPesanan) = obj(
    "ref" to ps.ref,
    "jenis" to ps.jenis,
    "produk" to ps.produk,
    "kategori" to ps.kategori,
    "nomor" to ps.nomor,
    "nama_pelanggan" to ps.nama_pelanggan,
    "periode" to ps.periode,
    "status" to ps.status,
    "status_label" to labelPesanan(ps.status),
    "sn" to ps.sn,
    "harga" to ps.harga,
    "admin" to ps.admin,
    "rincian" to ps.rincian.takeIf { it.isNotEmpty() }?.map { lembarDto(it) },
    "bayar" to (if (ps.status == "menunggu_bayar") bayarDto(ps.harga + (ps.kode_unik ?: 0), ps.kode_unik, ps.batas, ps.lapor_at, "bayar/${ps.ref}") else null),
    "dibayar" to ps.dibayar,
    "pakai_saldo" to (ps.metode == "dompet"),
    "metode" to ps.metode,
    "refund" to ps.refund,
    "pesan" to ps.pesan,
    "dibuat" to ps.dibuat,
    "selesai" to ps.selesai,
)

/** Angka uang PpobLembarDto dikirim sebagai string angka bulat ("150000"). */
fun lembarDto(l: Lembar) = obj("periode" to l.periode, "nilai_tagihan" to l.nilai_tagihan.toString(), "denda" to l.denda.toString())

fun State.bayarDto(jumlah: Long, kodeUnik: Int?, batas: String?, laporAt: String?, jalurUrl: String?) = obj(
    "jumlah" to jumlah,
    "kode_unik" to kodeUnik,
    "rekening" to rekeningBayar().let { obj("bank" to it.bank, "nomor" to it.nomor, "nama" to it.nama) },
    "batas" to batas,
    "sudah_lapor" to (laporAt != null),
    "url" to jalurUrl?.let { alamatServer + it },
)

fun State.labelTopup(status: String) = when (status) {
    "menunggu" -> "Menunggu pembayaran"
    "sukses" -> "Berhasil"
    "batal" -> "Dibatalkan"
    "ditolak" -> "Ditolak"
    "kedaluwarsa" -> "Kedaluwarsa"
    else -> status
}

fun State.caraBayar(kode: String?): CaraBayar? = dompet.cara_bayar.firstOrNull { it.kode == kode }

/** TopupDto; dipakai pembeli dan owner (pemilik, bisa_konfirmasi). */
fun State.topupDto(t: Topup): Map<String, Any?> {
    val cara = caraBayar(t.metode)
    val pemilik = akunId(t.akun_id)
    return obj(
        "ref" to t.ref,
        "nominal" to t.nominal,
        "status" to t.status,
        "status_label" to labelTopup(t.status),
        "metode" to t.metode,
        "bayar" to (if (t.status == "menunggu") bayarDto(t.tagihan_bayar, t.kode_unik.takeIf { it > 0 }, t.batas, t.lapor_at,
            if (cara?.otomatis == true) "bayar/${t.ref}" else null) else null),
        "diterima" to t.diterima,
        "pesan" to t.pesan,
        "metode_label" to (cara?.label ?: t.metode),
        "biaya" to t.biaya,
        "total" to t.nominal + t.biaya,
        "otomatis" to (cara?.otomatis ?: false),
        "cs" to csDto(),
        "dibuat" to t.dibuat,
        "selesai" to t.selesai,
        "pemilik" to pemilik?.nama,
        "pemilik_hp" to pemilik?.no_hp,
        "jenis_pemilik" to pemilik?.peran,
        "saldo_sekarang" to pemilik?.saldo,
        "tagihan_bayar" to t.tagihan_bayar,
        "kode_unik" to t.kode_unik.takeIf { it > 0 },
        "lapor_at" to t.lapor_at,
        "bisa_konfirmasi" to (t.status == "menunggu"),
    )
}

private fun State.dompetDto(a: Akun) = obj(
    "saldo" to a.saldo,
    "dibekukan" to a.dibekukan,
    "min_topup" to dompet.min_topup,
    "maks_topup" to dompet.maks_topup,
    "pilihan" to dompet.pilihan,
    "metode" to dompet.metode,
    "cara_bayar" to dompet.cara_bayar.map {
        obj("kode" to it.kode, "label" to it.label, "ket" to it.ket, "persen" to it.persen, "tetap" to it.tetap, "otomatis" to it.otomatis)
    },
    "cs" to csDto(),
    "topup_aktif" to topup.filter { it.akun_id == a.id && it.status == "menunggu" }.sortedByDescending { it.dibuat }.map { topupDto(it) },
    "topup" to topup.filter { it.akun_id == a.id }.sortedByDescending { it.dibuat }.take(30).map { topupDto(it) },
    "mutasi" to mutasi.filter { it.akun_id == a.id }.sortedByDescending { it.id }.take(50).map {
        obj("id" to it.id, "jenis" to it.jenis, "label" to it.label, "jumlah" to it.jumlah, "saldo_akhir" to it.saldo_akhir,
            "keterangan" to it.keterangan, "ref" to it.ref, "waktu" to it.waktu)
    },
)

// ─── Dompet ──────────────────────────────────────────────────────────────────

/** Ubah saldo dompet dan tulis satu baris mutasi. jumlah selalu positif; jenis = masuk/keluar. */
fun State.catatMutasi(a: Akun, jenis: String, jumlah: Long, label: String, keterangan: String?, ref: String?) {
    a.saldo += if (jenis == "masuk") jumlah else -jumlah
    mutasi += Mutasi(
        id = (mutasi.maxOfOrNull { it.id } ?: 0L) + 1, akun_id = a.id, jenis = jenis, label = label, jumlah = jumlah,
        saldo_akhir = a.saldo, keterangan = keterangan, ref = ref, waktu = Waktu.iso(),
    )
}

/** Saldo dibekukan → 403; saldo kurang dari [jumlah] → 422 saldo_kurang. */
fun State.cekSaldo(a: Akun, jumlah: Long) {
    if (a.dibekukan) throw Galat(403, "Saldo kamu sedang dibekukan. Hubungi CS.", "saldo_dibekukan")
    if (a.saldo < jumlah) {
        throw Galat(422, "Saldo tidak cukup. Saldo ${rp(a.saldo)}, butuh ${rp(jumlah)}.", "saldo_kurang",
            mapOf("saldo" to listOf("Saldo tidak cukup. Saldo ${rp(a.saldo)}, butuh ${rp(jumlah)}.")))
    }
}

/** Potong saldo untuk pembayaran (setelah [cekSaldo]) dan tulis mutasi keluar. */
fun State.potongSaldo(a: Akun, jumlah: Long, label: String, keterangan: String?, ref: String?) {
    cekSaldo(a, jumlah)
    catatMutasi(a, "keluar", jumlah, label, keterangan, ref)
}

fun rp(n: Long): String = "Rp " + "%,d".format(n).replace(',', '.')

private fun State.buatTopup(p: Permintaan): Topup {
    val a = p.saya
    if (a.dibekukan) throw Galat(403, "Saldo kamu sedang dibekukan. Hubungi CS.", "saldo_dibekukan")
    val nominal = p.wajibLong("nominal", "Nominal")
    if (nominal < dompet.min_topup) throw galatValidasi("nominal", "Minimal isi saldo ${rp(dompet.min_topup)}.")
    if (nominal > dompet.maks_topup) throw galatValidasi("nominal", "Maksimal isi saldo ${rp(dompet.maks_topup)}.")
    val kode = p.str("metode")?.ifBlank { null } ?: dompet.metode
    val cara = caraBayar(kode) ?: throw galatValidasi("metode", "Metode bayar tidak dikenal.")
    if (topup.count { it.akun_id == a.id && it.status == "menunggu" } >= 3) {
        throw Galat(422, "Masih ada 3 isi saldo yang belum dibayar. Selesaikan atau batalkan dulu.", "topup_menumpuk")
    }
    val t = Topup(
        ref = refBaru("TOP"), akun_id = a.id, nominal = nominal, metode = cara.kode, biaya = cara.biaya(nominal),
        kode_unik = if (cara.otomatis) 0 else angkaAcak(1, 999), status = "menunggu",
        batas = Waktu.iso(Waktu.sekarang().plusHours(dompet.batas_jam)), dibuat = Waktu.iso(),
    )
    topup += t
    println("[standin] top-up ${t.ref} ${a.nama} ${rp(t.tagihan_bayar)} (${cara.kode})")
    return t
}

private fun State.topupMilik(p: Permintaan): Topup =
    topup.firstOrNull { it.ref == p.path("ref") && it.akun_id == p.saya.id } ?: tidakAda("Top-up")

/** Top-up lunas: saldo pembeli bertambah sebesar [diterima]. */
fun State.lunasiTopup(t: Topup, diterima: Long, oleh: String) {
    val a = akunId(t.akun_id) ?: tidakAda("Pemilik top-up")
    t.status = "sukses"; t.diterima = diterima; t.selesai = Waktu.iso(); t.pesan = "Saldo masuk ${rp(diterima)}."
    catatMutasi(a, "masuk", diterima, "Isi saldo", "Top-up ${t.ref} ($oleh)", t.ref)
    println("[standin] top-up ${t.ref} lunas: ${a.nama} +${rp(diterima)} → ${rp(a.saldo)}")
}

fun refBaru(awalan: String): String =
    awalan + Waktu.sekarang().format(DateTimeFormatter.ofPattern("yyMMdd")) + kodeAcak(5, "ABCDEFGHJKLMNPQRSTUVWXYZ23456789")

// ─── Pesanan PPOB ────────────────────────────────────────────────────────────

class ProdukDi(val kategori: PpobKategori, val brand: PpobBrand, val produk: PpobProduk)

fun State.cariProduk(id: Int): ProdukDi? {
    for (k in ppob) for (b in k.brand) for (pr in b.produk) if (pr.id == id) return ProdukDi(k, b, pr)
    return null
}

private fun cekNomor(k: PpobKategori, nomor: String) {
    val salah = when {
        k.pasca -> if (nomor.length < 6) "Nomor pelanggan minimal 6 digit." else null
        k.kode in setOf("pulsa", "data", "ewallet", "voucher") ->
            if (!nomor.startsWith("08")) "Nomor HP harus diawali 08." else if (nomor.length !in 10..13) "Nomor HP 10–13 digit." else null
        k.kode == "pln" -> if (nomor.length !in 11..12) "Nomor meter 11 digit atau ID pelanggan 12 digit." else null
        else -> if (nomor.length < 4) "Nomor/ID tujuan terlalu pendek." else null
    }
    if (salah != null) throw galatValidasi("nomor", salah)
}

private fun State.produkDipesan(produkId: Int): ProdukDi {
    if (!ppob_aktif) throw Galat(503, "Layanan PPOB sedang tutup sementara. Coba lagi nanti.", "ppob_tutup")
    val pd = cariProduk(produkId)?.takeIf { it.produk.aktif } ?: throw galatValidasi("produk_id", "Produk tidak tersedia.")
    return pd
}

/** Cek tagihan pascabayar → pesanan berstatus "tagihan" (belum dibayar). */
private fun State.cekTagihan(a: Akun, produkId: Int, nomorMentah: String): PpobPesanan {
    val pd = produkDipesan(produkId)
    if (!pd.kategori.pasca) throw galatValidasi("produk_id", "Produk ini bukan tagihan pascabayar.")
    val nomor = nomorMentah.filter(Char::isDigit)
    cekNomor(pd.kategori, nomor)
    val t = tagihan_pasca.firstOrNull { it.produk_id == produkId && it.nomor == nomor }
        ?: throw galatValidasi("nomor", "Tagihan untuk nomor ini tidak ditemukan.")
    if (t.lunas) throw galatValidasi("nomor", "Tagihan ${pd.produk.nama} untuk ${t.nomor} sudah lunas.")
    // Cek ulang tagihan yang sama memakai pesanan "tagihan" yang masih terbuka.
    pesanan.firstOrNull { it.akun_id == a.id && it.produk_id == produkId && it.nomor == nomor && it.status == "tagihan" }?.let { return it }
    val pokok = t.lembar.sumOf { it.nilai_tagihan + it.denda }
    val admin = pd.produk.biaya_layanan * t.lembar.size
    val ps = PpobPesanan(
        ref = refBaru("PPB"), akun_id = a.id, produk_id = produkId, produk = pd.produk.nama, kategori = pd.kategori.kode,
        brand = pd.brand.nama, jenis = "pascabayar", nomor = nomor, nama_pelanggan = t.nama,
        periode = t.lembar.mapNotNull { it.periode }.joinToString(", "), status = "tagihan",
        harga = pokok + admin, admin = admin, modal = pokok + (admin - 500L * t.lembar.size).coerceAtLeast(0),
        rincian = t.lembar.map { Lembar(it.periode, it.nilai_tagihan, it.denda) }.toMutableList(), dibuat = Waktu.iso(),
    )
    pesanan += ps
    return ps
}

private fun State.buatPesanan(p: Permintaan): PpobPesanan {
    val a = p.saya
    val pd = produkDipesan(p.wajibInt("produk_id", "Produk"))
    val nomor = p.wajib("nomor", "Nomor tujuan").filter(Char::isDigit)
    val bayar = p.str("bayar")?.ifBlank { null } ?: "dompet"
    if (bayar !in setOf("dompet", "transfer")) throw galatValidasi("bayar", "Cara bayar tidak dikenal.")
    if (pd.kategori.pasca) {
        // Pascabayar: cek tagihan lalu langsung bayar dengan cara yang diminta.
        val ps = cekTagihan(a, pd.produk.id, nomor)
        return bayarPesanan(a, ps, bayar, p.str("pin"))
    }
    cekNomor(pd.kategori, nomor)
    val pln = if (pd.kategori.butuh_cek_nama) {
        pln.firstOrNull { it.nomor == nomor } ?: throw galatValidasi("nomor", "Nomor meter/ID pelanggan tidak ditemukan.")
    } else null
    val ps = PpobPesanan(
        ref = refBaru("PPB"), akun_id = a.id, produk_id = pd.produk.id, produk = pd.produk.nama, kategori = pd.kategori.kode,
        brand = pd.brand.nama, jenis = "prabayar", nomor = nomor, nama_pelanggan = pln?.nama, status = "menunggu_bayar",
        harga = pd.produk.harga, modal = pd.produk.modal, dibuat = Waktu.iso(),
    )
    // PIN & saldo diperiksa sebelum pesanan tercatat, jadi penolakan tidak meninggalkan pesanan.
    if (bayar == "dompet") {
        cekPinTransaksi(a, p.str("pin"))
        cekSaldo(a, ps.harga)
    }
    pesanan += ps
    return bayarPesanan(a, ps, bayar, p.str("pin"), pinSudahDicek = bayar == "dompet")
}

/** Bayar pesanan "tagihan"/"menunggu_bayar": dompet → potong saldo & proses; transfer → menunggu_bayar. */
private fun State.bayarPesanan(a: Akun, ps: PpobPesanan, bayar: String, pin: String?, pinSudahDicek: Boolean = false): PpobPesanan {
    when (bayar) {
        "dompet" -> {
            if (!pinSudahDicek) cekPinTransaksi(a, pin)
            potongSaldo(a, ps.harga, "Beli ${ps.produk}", "Ke ${ps.nomor}", ps.ref)
            ps.metode = "dompet"; ps.dibayar = true; ps.dibayar_at = Waktu.iso(); ps.status = "pending"
            ps.batas = null; ps.kode_unik = null
            prosesSupplier(ps)
        }
        else -> {
            ps.metode = "transfer"; ps.status = "menunggu_bayar"
            ps.kode_unik = angkaAcak(1, 500)
            ps.batas = Waktu.iso(Waktu.sekarang().plusHours(2))
        }
    }
    return ps
}

private fun State.pesananMilik(p: Permintaan): PpobPesanan =
    pesanan.firstOrNull { it.ref == p.path("ref") && it.akun_id == p.saya.id } ?: tidakAda("Pesanan")

private fun State.aksiPesanan(p: Permintaan): PpobPesanan {
    segarkanPpob()
    val a = p.saya
    val ps = pesananMilik(p)
    when (val aksi = p.path("aksi")) {
        "bayar", "bayar-tagihan" -> {
            if (ps.status !in setOf("tagihan", "menunggu_bayar")) throw Galat(422, "Pesanan ini sudah ${labelPesanan(ps.status).lowercase()}.")
            if (ps.lapor_at != null) throw Galat(422, "Transfer untuk pesanan ini sudah dilaporkan. Tunggu dicek admin.")
            bayarPesanan(a, ps, p.str("bayar")?.ifBlank { null } ?: "dompet", p.str("pin"))
        }
        "lapor" -> {
            if (ps.status != "menunggu_bayar" || ps.metode != "transfer") throw Galat(422, "Pesanan ini tidak menunggu transfer.")
            ps.lapor_at = ps.lapor_at ?: Waktu.iso()
            println("[standin] pesanan ${ps.ref} dilaporkan sudah transfer ${rp(ps.harga + (ps.kode_unik ?: 0))}")
        }
        "batal" -> {
            if (ps.status !in setOf("tagihan", "menunggu_bayar")) throw Galat(422, "Pesanan yang sudah ${labelPesanan(ps.status).lowercase()} tidak bisa dibatalkan.")
            if (ps.lapor_at != null) throw Galat(422, "Transfer sudah dilaporkan, pembatalan lewat CS ya.")
            ps.status = "batal"; ps.selesai = Waktu.iso(); ps.pesan = "Dibatalkan pembeli."
        }
        else -> tidakAda("Aksi $aksi")
    }
    return ps
}

/**
 * Teruskan pesanan yang sudah dibayar ke supplier. Aturan supplier stand-in: nomor berakhiran
 * 0000 ditolak (nomor tidak valid), berakhiran 9999 menggantung (owner bisa cek ulang), saldo
 * supplier kurang dari modal → gagal. Gagal & dibayar dari dompet → saldo dikembalikan otomatis;
 * dibayar transfer → refund "perlu" (owner mengembalikan).
 */
fun State.prosesSupplier(ps: PpobPesanan, cekUlang: Boolean = false) {
    if (ps.status != "pending") return
    val nomor = ps.nomor.orEmpty()
    // Supplier outcomes here depend only on the number's last four digits and the local supplier
    // balance. No request leaves the process, so a real supplier's responses and timing are not
    // reproduced.
    if (!cekUlang && nomor.endsWith("9999")) {
        ps.tunggu_supplier = true; ps.rc = "68"; ps.pesan_vendor = "Transaksi sedang diproses supplier."
        return
    }
    ps.tunggu_supplier = false
    val gagal = when {
        nomor.endsWith("0000") -> "14" to "Nomor tujuan tidak valid."
        supplier.saldo < ps.modal -> "45" to "Saldo deposit di supplier tidak cukup."
        else -> null
    }
    if (gagal != null) {
        ps.rc = gagal.first; ps.pesan_vendor = gagal.second; ps.pesan = gagal.second; ps.selesai = Waktu.iso()
        if (ps.metode == "dompet") {
            akunId(ps.akun_id)?.let { catatMutasi(it, "masuk", ps.harga, "Refund ${ps.produk}", "Pesanan ${ps.ref} gagal", ps.ref) }
            ps.status = "refund"; ps.refund = "selesai"; ps.refund_catatan = "Dana kembali ke saldo otomatis."
        } else {
            ps.status = "gagal"; ps.refund = "perlu"
        }
        println("[standin] pesanan ${ps.ref} gagal: ${gagal.second}")
        return
    }
    supplier.saldo -= ps.modal
    supplier.saldo_waktu = Waktu.iso()
    ps.status = "sukses"; ps.rc = "00"; ps.selesai = Waktu.iso()
    // The serial is random text from kodeAcak, not a value returned by any provider.
    ps.sn = when {
        ps.kategori == "pln" -> kodeAcak(20) + "/${ps.nama_pelanggan.orEmpty().uppercase().replace(' ', '_')}/${kodeAcak(2)}KWH"
        ps.jenis == "pascabayar" -> "REF" + kodeAcak(12)
        else -> kodeAcak(18)
    }
    ps.pesan_vendor = "Sukses"
    if (ps.jenis == "pascabayar") tagihan_pasca.firstOrNull { it.produk_id == ps.produk_id && it.nomor == ps.nomor }?.lunas = true
    println("[standin] pesanan ${ps.ref} sukses, SN ${ps.sn}")
}

/** Kedaluwarsakan pesanan/top-up yang lewat batas bayar tanpa laporan transfer. */
fun State.segarkanPpob() {
    val kini = Waktu.sekarang()
    pesanan.filter { it.status == "menunggu_bayar" && it.lapor_at == null && Waktu.baca(it.batas)?.isBefore(kini) == true }
        .forEach { it.status = "kedaluwarsa"; it.selesai = Waktu.iso(); it.pesan = "Batas waktu bayar habis." }
    topup.filter { it.status == "menunggu" && it.lapor_at == null && Waktu.baca(it.batas)?.isBefore(kini) == true }
        .forEach { it.status = "kedaluwarsa"; it.selesai = Waktu.iso(); it.pesan = "Batas waktu bayar habis." }
}

// ─── Gerbang bayar web ───────────────────────────────────────────────────────

/** Halaman /bayar/{ref}: GET menampilkan tagihan, POST melunasinya (seperti payment gateway). */
fun State.halamanBayar(metode: String, kode: String, form: Map<String, String>): String? {
    segarkanPpob()
    val (judul, jumlah, bisa, lunasi) = when {
        kode.startsWith("TOP") -> {
            val t = topup.firstOrNull { it.ref == kode } ?: return null
            Bayar("Isi saldo ${t.ref}", t.tagihan_bayar, t.status == "menunggu") { lunasiTopup(t, t.nominal, "gerbang bayar") }
        }
        kode.startsWith("PPB") -> {
            val ps = pesanan.firstOrNull { it.ref == kode } ?: return null
            Bayar("${ps.produk} ke ${ps.nomor}", ps.harga + (ps.kode_unik ?: 0), ps.status == "menunggu_bayar") {
                ps.dibayar = true; ps.dibayar_at = Waktu.iso(); ps.status = "pending"
                prosesSupplier(ps)
            }
        }
        kode.startsWith("INV") -> halamanBayarTagihan(kode) ?: return null
        else -> return null
    }
    // Any POST with aksi=bayar settles the top-up, order or invoice at once. No card, transfer or
    // gateway confirmation is checked, unlike a real payment gateway, which settles only after the
    // payment itself succeeds.
    if (metode.equals("POST", true) && form["aksi"] == "bayar") {
        if (!bisa) return html("Pembayaran", "<div class=kartu>Tagihan ini sudah tidak bisa dibayar.</div>")
        lunasi()
        return html("Pembayaran berhasil", "<div class=kartu><p>$judul</p><p><b>${rp(jumlah)}</b> sudah dibayar.</p>" +
            "<p>Silakan kembali ke aplikasi.</p></div>")
    }
    val tombol = if (bisa) "<form method=post><input type=hidden name=aksi value=bayar><button>Bayar ${rp(jumlah)}</button></form>"
    else "<p>Status: sudah tidak menunggu pembayaran.</p>"
    return html("Gerbang Bayar", "<div class=kartu><p>${esc(judul)}</p><p>Total <b>${rp(jumlah)}</b></p>$tombol</div>")
}

/** Satu tagihan di gerbang bayar: judul, jumlah, masih bisa dibayar, aksi pelunasan. */
data class Bayar(val judul: String, val jumlah: Long, val bisa: Boolean, val lunasi: () -> Unit)
