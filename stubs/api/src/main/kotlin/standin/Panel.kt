// Stand-in untuk server API aplikasi, untuk run dan test: panel staf — reseller/*, panel/*,
// investor/*. Voucher yang dibuat masuk daftar dan yang dihapus hilang; sesi hotspot bisa diputus;
// setoran tercatat (lapor multipart atau instruksi mesin); tarik dana investor memakai OTP dan
// mengurangi saldo setelah diverifikasi. Juga halaman panel web (link sekali pakai) dan halaman
// login hotspot (/hotspot/masuk) yang menjadikan voucher terjual dan online.
package standin

import java.time.Duration

/**
 * Registers the staff-panel routes on the Router and answers each one from State's in-memory
 * lists, so all handlers read and change the same vouchers, outlets, setoran, hotspot sessions,
 * penarikan and OTP records. Reseller handlers resolve an outlet through outletDipilih, which
 * checks the account's role and outlet ownership first; other reseller actions go to aksiReseller
 * by name. A withdrawal runs in order: investor/tarik records a penarikan in menunggu_otp and
 * sends an OTP, then investor/tarik/verifikasi checks the code and the pocket balance before
 * marking it diproses. panel/{jenis}/masuk stores a one-use token that halamanPanel later
 * consumes.
 */
fun daftarPanel(r: Router, s: State) {
    // ── Panel umum ──
    r.get("panel/reseller/outlet") { p ->
        val a = s.resellerSaja(p)
        obj("data" to s.outletMilik(a).map { o -> obj("id" to o.id, "nama" to o.nama_bisnis, "tagihan" to s.tagihanOutlet(o)) })
    }
    r.get("panel/{jenis}/ringkasan") { p ->
        when (val jenis = p.path("jenis")) {
            "reseller" -> {
                val o = s.outletDipilih(p, p.q("outlet")?.toIntOrNull())
                val d = s.angkaOutlet(o)
                obj("jenis" to jenis, "reseller" to obj(
                    "nama" to o.nama_bisnis, "mode" to o.mode, "tagihan" to s.tagihanOutlet(o), "kredit" to s.kreditOutlet(o),
                    "deposit" to o.deposit, "aktif_hari_ini" to d.aktifHariIni, "belum_terjual" to d.belumTerjual,
                    "terjual_bulan_ini" to d.terjualBulanIni, "untung_bulan_ini" to d.untungBulanIni, "omzet_bulan_ini" to d.omzetBulanIni,
                ))
            }
            "investor" -> {
                val (a, inv) = s.investorSaja(p)
                obj("jenis" to jenis, "investor" to obj(
                    "nama" to a.nama, "saldo" to s.saldoInvestor(inv), "bagi_hasil_bulan_ini" to inv.distribusi.filter { it.periode == Waktu.bulanIni() }.sumOf { it.bagian },
                    "total_masuk" to s.masukInvestor(inv), "total_ditarik" to s.ditarikInvestor(inv),
                    "tarik_menunggu" to s.penarikan.count { it.akun_id == a.id && it.status in setOf("menunggu_otp", "diproses") },
                ))
            }
            else -> tidakAda("Panel $jenis")
        }
    }
    r.post("panel/{jenis}/masuk") { p ->
        val jenis = p.path("jenis")
        val judul = when (jenis) {
            "reseller" -> "Panel Reseller · " + s.outletDipilih(p, p.int("outlet")).nama_bisnis
            "investor" -> { s.investorSaja(p); "Panel Investor" }
            else -> tidakAda("Panel $jenis")
        }
        val l = LinkPanel(kodeAcak(32, ALFANUM), p.saya.id, jenis, p.str("ke")?.ifBlank { null }, p.int("outlet"))
        s.link_panel += l
        obj("url" to "${s.alamatServer}panel/$jenis?t=${l.token}" + (l.ke?.let { "&ke=${java.net.URLEncoder.encode(it, Charsets.UTF_8)}" } ?: ""), "judul" to judul)
    }

    // ── Reseller ──
    r.post("reseller/dashboard") { p ->
        val o = s.outletDipilih(p, p.int("outlet"))
        val d = s.angkaOutlet(o)
        val tahun = Waktu.hariIni().year
        val terjual = s.voucher.filter { it.outlet_id == o.id && it.aktif != null }
        obj(
            "outlet" to obj("id" to o.id, "nama_bisnis" to o.nama_bisnis, "pemilik" to o.pemilik, "mode" to o.mode),
            "tagihan" to s.tagihanOutlet(o), "kredit" to s.kreditOutlet(o), "deposit" to o.deposit,
            "aktif_hari_ini" to d.aktifHariIni, "belum_terjual" to d.belumTerjual, "terjual_bulan_ini" to d.terjualBulanIni,
            "untung_hari_ini" to d.untungHariIni, "untung_bulan_ini" to d.untungBulanIni, "omzet_bulan_ini" to d.omzetBulanIni,
            "untung_tahun_ini" to d.untungTahunIni, "omzet_tahun_ini" to d.omzetTahunIni,
            "rekap" to (1..Waktu.hariIni().monthValue).map { b ->
                val bulan = "%d-%02d".format(tahun, b)
                val v = terjual.filter { it.aktif!!.startsWith(bulan) }.mapNotNull { s.profilId(it.profile_id) }
                obj("bulan" to b, "terjual" to v.size, "omzet" to v.sumOf { it.harga_jual }, "untung" to v.sumOf { it.harga_jual - it.modal }, "modal" to v.sumOf { it.modal })
            },
            "produk" to s.profil_hotspot.map { produkDto(it) },
            "pengumuman" to o.pengumuman.map { obj("isi" to it) },
        )
    }
    r.post("reseller/voucher") { p ->
        val o = s.outletDipilih(p, p.int("outlet"))
        val status = p.str("status")?.ifBlank { null } ?: "all"
        val cari = p.str("cari")?.trim()?.lowercase()?.ifBlank { null }
        val semua = s.voucher.filter { it.outlet_id == o.id }.sortedByDescending { it.id }
        val cocok = semua.filter { statusCocok(it, status) }
            .filter { v -> cari == null || v.kode.lowercase().contains(cari) || v.batch?.lowercase()?.contains(cari) == true }
        val perHal = 20
        val halAkhir = maxOf(1, (cocok.size + perHal - 1) / perHal)
        val hal = (p.int("hal") ?: 1).coerceIn(1, halAkhir)
        obj(
            "hitung" to listOf("all", "available", "unused", "active", "used", "expired").associateWith { k -> semua.count { statusCocok(it, k) } },
            "data" to cocok.drop((hal - 1) * perHal).take(perHal).map { s.voucherDto(it) },
            "hal" to hal,
            "hal_akhir" to halAkhir,
        )
    }
    r.post("reseller/batch") { p ->
        val o = s.outletDipilih(p, p.int("outlet"))
        val batch = s.voucher.filter { it.outlet_id == o.id && it.batch != null }.groupBy { it.batch!! }
            .map { (b, vs) -> b to vs }.sortedByDescending { (_, vs) -> vs.minOf { it.dibuat.orEmpty() } }
        val perHal = 10
        val halAkhir = maxOf(1, (batch.size + perHal - 1) / perHal)
        val hal = (p.int("hal") ?: 1).coerceIn(1, halAkhir)
        obj(
            "data" to batch.drop((hal - 1) * perHal).take(perHal).map { (b, vs) ->
                obj(
                    "batch" to b, "produk" to vs.mapNotNull { s.profilId(it.profile_id)?.nama }.distinct().joinToString(", "),
                    "total" to vs.size, "belum" to vs.count { it.status == "unused" }, "aktif" to vs.count { it.status == "active" },
                    "habis" to vs.count { it.status == "expired" }, "dibuat" to vs.minOf { it.dibuat.orEmpty() },
                )
            },
            "hal" to hal,
            "hal_akhir" to halAkhir,
        )
    }
    r.post("reseller/sesi") { p ->
        val o = s.outletDipilih(p, p.int("outlet"))
        val sesi = s.sesi_hotspot.filter { it.outlet_id == o.id }.sortedBy { it.mulai }
        obj(
            "count" to sesi.size,
            "truncated" to false,
            "sessions" to sesi.map {
                obj("username" to it.username, "profile" to it.profile, "is_staff" to it.is_staff, "ip" to it.ip, "mac" to it.mac,
                    "duration" to durasiPendek(it.mulai), "bytes_in" to ukuran(it.bytes_in), "bytes_out" to ukuran(it.bytes_out))
            },
            "fetched_at" to Waktu.iso(),
        )
    }
    r.post("reseller/setoran") { p ->
        val o = s.outletDipilih(p, p.int("outlet"))
        val menunggu = s.setoran.lastOrNull { it.outlet_id == o.id && it.jenis == "mesin" && it.status == "menunggu" }
        obj(
            "tagihan" to s.tagihanOutlet(o), "kredit" to s.kreditOutlet(o), "deposit" to o.deposit, "mode" to o.mode, "mesin" to o.mesin,
            "instruksi" to menunggu?.let { instruksiDto(it) },
            "riwayat" to s.setoran.filter { it.outlet_id == o.id }.sortedByDescending { it.id }.map {
                obj("id" to it.id, "jumlah" to it.jumlah, "metode" to it.metode, "status" to it.status, "jenis" to it.jenis,
                    "catatan" to it.catatan, "tanggal" to it.tanggal)
            },
        )
    }
    r.post("reseller/setoran/lapor") { p -> s.laporSetoran(p) }
    r.post("reseller/staf") { p ->
        val o = s.outletDipilih(p, p.int("outlet"))
        obj(
            "profil" to s.profil_hotspot.map { obj("profile_id" to it.profile_id, "nama" to it.nama, "durasi" to it.durasi) },
            "data" to s.staf_hotspot.filter { it.outlet_id == o.id }.map { st ->
                obj("id" to st.id, "username" to st.username, "produk" to s.profilId(st.profile_id)?.nama, "status" to st.status,
                    "permanen" to st.permanen, "habis" to st.habis, "super_operator" to st.super_operator,
                    "aktif" to s.sesi_hotspot.count { it.outlet_id == o.id && it.username == st.username })
            },
            "hak_maks_per_profil" to o.hak_maks_per_profil,
        )
    }
    // Aksi lain lewat reseller/{aksi} (aksi boleh memuat "/", mis. setoran/mesin, staf/hapus).
    r.post("reseller/{aksi...}") { p -> s.aksiReseller(p, p.path("aksi")) }

    // ── Investor ──
    r.get("investor/dashboard") { p ->
        val (a, inv) = s.investorSaja(p)
        val bulanIni = Waktu.bulanIni()
        val bulanLalu = java.time.YearMonth.now(Waktu.zona).minusMonths(1).toString()
        val perBulan = inv.distribusi.groupBy { it.periode }.toSortedMap()
        val menunggu = s.penarikan.lastOrNull { it.akun_id == a.id && it.status == "menunggu_otp" }
        obj(
            "nama" to a.nama,
            "saldo" to s.saldoInvestor(inv),
            "total_masuk" to s.masukInvestor(inv),
            "total_ditarik" to s.ditarikInvestor(inv),
            "bulan_ini" to inv.distribusi.filter { it.periode == bulanIni }.sumOf { it.bagian },
            "bulan_lalu" to inv.distribusi.filter { it.periode == bulanLalu }.sumOf { it.bagian },
            "grafik_bulanan" to perBulan.map { (b, ds) -> obj("bulan" to b, "nilai" to ds.sumOf { it.bagian }) },
            "per_box" to inv.distribusi.groupBy { it.box }.map { (b, ds) -> obj("box" to b, "nilai" to ds.sumOf { it.bagian }) },
            "porsi" to inv.porsi.map { obj("box" to it.box, "jenis" to it.jenis, "persen" to it.persen) },
            "riwayat" to inv.distribusi.sortedByDescending { it.periode }.map {
                obj("periode" to it.periode, "box" to it.box, "untung_box" to it.untung_box, "persen" to it.persen, "bagian" to it.bagian)
            },
            "tarik" to obj(
                "minimal" to inv.minimal_tarik,
                "kantong" to s.kantongInvestor(inv).map { (k, tersedia) -> obj("kode" to k.kode, "label" to k.label, "tersedia" to tersedia) },
                "bank" to s.bank_tarik.map { obj("kode" to it.kode, "nama" to it.nama, "ewallet" to it.ewallet) },
                "nomor_otp" to a.no_hp?.let(::sensorHp),
                "nunggu_otp" to menunggu?.let { t ->
                    obj("id" to t.id, "jumlah" to t.jumlah, "kedaluwarsa" to s.otp.firstOrNull { it.mode == "tarik:${t.id}" }?.kedaluwarsa)
                },
                "diblok_sampai" to inv.diblok_sampai?.takeIf { Waktu.baca(it)?.isAfter(Waktu.sekarang()) == true },
                "riwayat" to s.penarikan.filter { it.akun_id == a.id }.sortedByDescending { it.id }.map {
                    obj("id" to it.id, "jumlah" to it.jumlah, "bank" to it.bank, "atas_nama" to it.atas_nama, "status" to it.status,
                        "status_label" to labelTarik(it.status), "catatan" to it.catatan, "waktu" to it.waktu)
                },
            ),
        )
    }
    r.post("investor/tarik") { p -> s.mulaiTarik(p) }
    r.post("investor/tarik/verifikasi") { p -> s.verifikasiTarik(p) }
    r.post("investor/tarik/kirim-ulang") { p ->
        val (a, _) = s.investorSaja(p)
        val t = s.penarikan.lastOrNull { it.akun_id == a.id && it.status == "menunggu_otp" }
            ?: throw Galat(422, "Tidak ada penarikan yang menunggu OTP.", "tanpa_penarikan")
        t.percobaan = 0
        s.kirimOtp(a.no_hp ?: a.email.orEmpty(), "tarik:${t.id}", "tarik dana #${t.id}")
        obj("id" to t.id, "pesan" to "Kode OTP baru dikirim ke WhatsApp ${sensorHp(normalHp(a.no_hp.orEmpty()))}.", "ok" to true)
    }
    r.post("investor/tarik/batal") { p ->
        val (a, _) = s.investorSaja(p)
        val t = s.penarikan.lastOrNull { it.akun_id == a.id && it.status == "menunggu_otp" }
            ?: throw Galat(422, "Tidak ada penarikan yang menunggu OTP.", "tanpa_penarikan")
        t.status = "batal"; t.catatan = "Dibatalkan investor."
        s.otp.removeAll { it.mode == "tarik:${t.id}" }
        obj("id" to t.id, "pesan" to "Penarikan ${rp(t.jumlah)} dibatalkan.", "ok" to true)
    }
}

// ─── Reseller: pembantu ──────────────────────────────────────────────────────

private fun State.resellerSaja(p: Permintaan): Akun {
    val a = p.saya
    syarat(a.peran == "reseller" || "reseller" in a.akun_staf, "Akun ini tidak punya panel reseller.")
    return a
}

private fun State.outletMilik(a: Akun): List<Outlet> = outlet.filter { it.akun_id == a.id }

/** Outlet dari parameter (harus milik akun) atau outlet pertama akun. */
private fun State.outletDipilih(p: Permintaan, id: Int?): Outlet {
    val a = resellerSaja(p)
    val milik = outletMilik(a)
    if (id == null) return milik.firstOrNull() ?: throw Galat(404, "Akun ini belum terhubung ke outlet reseller mana pun.", "tanpa_outlet")
    return milik.firstOrNull { it.id == id } ?: tidakAda("Outlet #$id")
}

fun State.profilId(id: Int): ProfilHotspot? = profil_hotspot.firstOrNull { it.profile_id == id }

private fun produkDto(pr: ProfilHotspot) = obj(
    "profile_id" to pr.profile_id, "nama" to pr.nama, "durasi" to pr.durasi, "kecepatan" to pr.kecepatan,
    "harga_jual" to pr.harga_jual, "modal" to pr.modal, "untung" to pr.harga_jual - pr.modal,
)

private fun State.voucherDto(v: Voucher) = obj(
    "id" to v.id, "kode" to v.kode, "produk" to profilId(v.profile_id)?.nama, "status" to v.status, "batch" to v.batch,
    "dibuat" to v.dibuat, "aktif" to v.aktif, "habis" to v.habis,
)

private fun statusCocok(v: Voucher, filter: String) = when (filter) {
    "all", "semua" -> true
    "available", "unused" -> v.status == "unused"
    "used" -> v.status != "unused"
    else -> v.status == filter
}

/** Modal voucher terjual yang belum disetor (mode kredit). */
fun State.tagihanOutlet(o: Outlet): Long {
    if (o.mode == "deposit") return 0
    val terutang = voucher.filter { it.outlet_id == o.id && it.aktif != null }.sumOf { profilId(it.profile_id)?.modal ?: 0 }
    val disetor = setoran.filter { it.outlet_id == o.id && it.status == "diterima" }.sumOf { it.jumlah }
    return (o.tagihan_awal + terutang - disetor).coerceAtLeast(0)
}

fun State.kreditOutlet(o: Outlet): Long = if (o.mode == "deposit") 0 else (o.limit_kredit - tagihanOutlet(o)).coerceAtLeast(0)

class AngkaOutlet(
    val aktifHariIni: Int, val belumTerjual: Int, val terjualBulanIni: Int,
    val untungHariIni: Long, val untungBulanIni: Long, val omzetBulanIni: Long, val untungTahunIni: Long, val omzetTahunIni: Long,
)

private fun State.angkaOutlet(o: Outlet): AngkaOutlet {
    val vs = voucher.filter { it.outlet_id == o.id }
    val hari = Waktu.hariIni().toString()
    val bulan = Waktu.bulanIni()
    val tahun = Waktu.hariIni().year.toString()
    fun terjual(awalan: String) = vs.filter { it.aktif?.startsWith(awalan) == true }.mapNotNull { profilId(it.profile_id) }
    return AngkaOutlet(
        aktifHariIni = terjual(hari).size,
        belumTerjual = vs.count { it.status == "unused" },
        terjualBulanIni = terjual(bulan).size,
        untungHariIni = terjual(hari).sumOf { it.harga_jual - it.modal },
        untungBulanIni = terjual(bulan).sumOf { it.harga_jual - it.modal },
        omzetBulanIni = terjual(bulan).sumOf { it.harga_jual },
        untungTahunIni = terjual(tahun).sumOf { it.harga_jual - it.modal },
        omzetTahunIni = terjual(tahun).sumOf { it.harga_jual },
    )
}

private fun instruksiDto(st: Setoran) = obj(
    "id" to st.id, "jumlah" to st.jumlah, "bank" to st.bank, "rekening" to st.rekening, "atas_nama" to st.atas_nama, "batas" to st.batas,
)

fun durasiPendek(mulai: String?): String? {
    val m = Waktu.baca(mulai) ?: return null
    val d = Duration.between(m, Waktu.sekarang()).coerceAtLeast(Duration.ZERO)
    return if (d.toHours() > 0) "${d.toHours()}j ${d.toMinutesPart()}m" else "${d.toMinutes()}m ${d.toSecondsPart()}dtk"
}

fun ukuran(b: Long): String = when {
    b >= 1L shl 30 -> "%.2f GB".format(java.util.Locale.US, b / (1L shl 30).toDouble())
    b >= 1L shl 20 -> "%.1f MB".format(java.util.Locale.US, b / (1L shl 20).toDouble())
    else -> "%.0f KB".format(java.util.Locale.US, b / 1024.0)
}

/** HTML struk voucher untuk dicetak (JembatanCetak.cetak). */
private fun State.htmlCetak(o: Outlet, vs: List<Voucher>): String {
    val kartu = vs.joinToString("") { v ->
        val pr = profilId(v.profile_id)
        "<div class=v><b>${esc(o.nama_bisnis)}</b><br>${esc(pr?.nama)} · ${rp(pr?.harga_jual ?: 0)}<br>" +
            "User: <code>${esc(v.kode)}</code><br>Pass: <code>${esc(v.password)}</code></div>"
    }
    return "<!doctype html><html><head><meta charset=utf-8><style>.v{display:inline-block;width:45%;border:1px dashed #333;" +
        "margin:4px;padding:6px;font:12px monospace}</style></head><body>$kartu</body></html>"
}

private fun kodeVoucher(): String = kodeAcak(6, "abcdefghjkmnpqrstuvwxyz23456789")

private fun State.usernameTerpakai(u: String) =
    voucher.any { it.kode.equals(u, true) } || staf_hotspot.any { it.username.equals(u, true) }

private fun State.aksiReseller(p: Permintaan, aksi: String): Any {
    val o = outletDipilih(p, p.int("outlet"))
    val a = p.saya
    return when (aksi) {
        "buat" -> {
            // Tanpa profile_id (tombol Create cepat) dipakai produk pertama.
            val pr = p.int("profile_id")?.takeIf { it > 0 }?.let { profilId(it) ?: throw galatValidasi("profile_id", "Produk voucher tidak dikenal.") }
                ?: profil_hotspot.firstOrNull() ?: throw galatValidasi("profile_id", "Belum ada produk voucher.")
            val n = p.wajibInt("quantity", "Jumlah")
            if (n !in 1..1000) throw galatValidasi("quantity", "Jumlah voucher 1 sampai 1000.")
            if (o.mode == "deposit") {
                if (o.deposit < pr.modal * n) throw Galat(422, "Saldo deposit ${rp(o.deposit)} tidak cukup untuk $n voucher (${rp(pr.modal * n)}).", "deposit_kurang")
                o.deposit -= pr.modal * n
            } else if (kreditOutlet(o) < pr.modal * n) {
                throw Galat(422, "Sisa kredit ${rp(kreditOutlet(o))} tidak cukup untuk $n voucher. Setor tagihan dulu.", "kredit_kurang")
            }
            val batch = "B" + Waktu.sekarang().format(java.time.format.DateTimeFormatter.ofPattern("yyMMddHHmmss"))
            val kini = Waktu.iso()
            val baru = (1..n).map {
                var k = kodeVoucher()
                while (usernameTerpakai(k)) k = kodeVoucher()
                Voucher(voucher.idBaru { v -> v.id }, o.id, k, k, pr.profile_id, batch, false, kini).also { voucher += it }
            }
            println("[standin] ${o.nama_bisnis}: $n voucher ${pr.nama} dibuat (batch $batch)")
            obj("ok" to true, "pesan" to "$n voucher ${pr.nama} dibuat (batch $batch).", "printHtml" to htmlCetak(o, baru),
                "quantity" to baru.size, "total" to n, "dibuat" to baru.size,
                "daftar" to baru.map { obj("ok" to true, "username" to it.kode, "password" to it.password) })
        }
        "buat-satu" -> {
            val pr = p.int("profile_id")?.let { profilId(it) } ?: throw galatValidasi("profile_id", "Pilih produk voucher.")
            val u = p.wajib("username", "Username").trim()
            if (u.length < 3 || !u.all { it.isLetterOrDigit() || it in ".-_" }) throw galatValidasi("username", "Username minimal 3 karakter: huruf, angka, titik, strip atau garis bawah.")
            if (usernameTerpakai(u)) throw galatValidasi("username", "Username $u sudah dipakai.")
            val pass = p.str("password")?.trim()?.ifBlank { null } ?: u
            if (o.mode == "deposit") {
                if (o.deposit < pr.modal) throw Galat(422, "Saldo deposit tidak cukup.", "deposit_kurang")
                o.deposit -= pr.modal
            }
            val v = Voucher(voucher.idBaru { it.id }, o.id, u, pass, pr.profile_id, null, true, Waktu.iso())
            voucher += v
            obj("ok" to true, "pesan" to "Voucher member $u dibuat.", "printHtml" to htmlCetak(o, listOf(v)),
                "username" to v.kode, "password" to v.password, "quantity" to 1, "total" to 1)
        }
        "cetak-kode" -> {
            val v = voucherDari(o, p)
            obj("ok" to true, "pesan" to "Siap cetak ${v.kode}.", "printHtml" to htmlCetak(o, listOf(v)))
        }
        "cetak-batch" -> {
            val b = p.wajib("batch", "Batch")
            val vs = voucher.filter { it.outlet_id == o.id && it.batch == b && it.status == "unused" }
            if (vs.isEmpty()) throw Galat(422, "Tidak ada voucher belum terpakai di batch $b.", "batch_kosong")
            obj("ok" to true, "pesan" to "${vs.size} voucher siap dicetak.", "printHtml" to htmlCetak(o, vs), "quantity" to vs.size, "total" to vs.size)
        }
        // Aktifkan voucher dari daftar: terjual sekarang dan berlaku sesuai durasi profilnya,
        // sama seperti login hotspot pertamanya.
        "aktifkan" -> {
            val v = voucherDari(o, p)
            if (v.aktif != null) throw Galat(422, "Voucher ${v.kode} sudah aktif.", "voucher_aktif")
            val kini = Waktu.sekarang()
            v.aktif = Waktu.iso(kini)
            v.habis = Waktu.iso(kini.plusHours(profilId(v.profile_id)?.durasi_jam ?: 24))
            println("[standin] voucher ${v.kode} diaktifkan")
            obj("ok" to true, "pesan" to "Voucher ${v.kode} diaktifkan.")
        }
        "hapus", "hapus-voucher" -> {
            val v = voucherDari(o, p)
            if (v.status == "active") throw Galat(422, "Voucher ${v.kode} sedang aktif, tidak bisa dihapus.", "voucher_aktif")
            voucher.remove(v)
            if (v.aktif == null && o.mode == "deposit") o.deposit += profilId(v.profile_id)?.modal ?: 0
            sesi_hotspot.removeAll { it.outlet_id == o.id && it.username == v.kode }
            obj("ok" to true, "pesan" to "Voucher ${v.kode} dihapus.")
        }
        "hapus-batch" -> {
            val b = p.wajib("batch", "Batch")
            val vs = voucher.filter { it.outlet_id == o.id && it.batch == b && it.status == "unused" }
            if (voucher.none { it.outlet_id == o.id && it.batch == b }) tidakAda("Batch $b")
            voucher.removeAll(vs.toSet())
            if (o.mode == "deposit") o.deposit += vs.sumOf { profilId(it.profile_id)?.modal ?: 0 }
            obj("ok" to true, "pesan" to "${vs.size} voucher belum terpakai di batch $b dihapus.", "total" to vs.size)
        }
        "setoran/mesin" -> {
            if (!o.mesin) throw Galat(422, "Setoran otomatis belum tersedia untuk outlet ini.", "tanpa_mesin")
            val n = p.long("amount") ?: p.long("jumlah") ?: throw galatValidasi("amount", "Jumlah setoran wajib diisi.")
            if (n < 10_000) throw galatValidasi("amount", "Minimal setoran otomatis Rp 10.000.")
            setoran.filter { it.outlet_id == o.id && it.jenis == "mesin" && it.status == "menunggu" }.forEach { it.status = "ditolak"; it.catatan = "Diganti instruksi baru." }
            val rek = rekeningBayar()
            val st = Setoran(setoran.idBaru { it.id }, o.id, n + angkaAcak(1, 299), "mesin", "menunggu", "mesin", "Setoran otomatis",
                Waktu.hariIni().toString(), null, rek.nomor, rek.bank, rek.nama, Waktu.iso(Waktu.sekarang().plusHours(6)))
            setoran += st
            obj("ok" to true, "pesan" to "Transfer ${rp(st.jumlah)} ke ${st.bank} ${st.rekening} sebelum ${st.batas!!.substring(11, 16)}.",
                "instruksi" to instruksiDto(st))
        }
        "staf/tambah" -> {
            val u = p.wajib("username", "Username").trim()
            if (u.length < 3 || !u.all { it.isLetterOrDigit() || it in ".-_" }) throw galatValidasi("username", "Username minimal 3 karakter: huruf, angka, titik, strip atau garis bawah.")
            val pass = p.wajib("password", "Password").trim()
            if (pass.length < 3) throw galatValidasi("password", "Password minimal 3 karakter.")
            val pr = p.int("profile_id")?.let { profilId(it) } ?: throw galatValidasi("profile_id", "Pilih profil staf.")
            if (usernameTerpakai(u)) throw galatValidasi("username", "Username $u sudah dipakai.")
            val maks = o.hak_maks_per_profil
            if (maks != null && staf_hotspot.count { it.outlet_id == o.id && it.profile_id == pr.profile_id } >= maks) {
                throw Galat(422, "Staf profil ${pr.nama} sudah $maks akun (batas per profil).", "hak_penuh")
            }
            staf_hotspot += StafHotspot(staf_hotspot.idBaru { it.id }, o.id, u, pass, pr.profile_id)
            obj("ok" to true, "pesan" to "Staf hotspot $u dibuat.")
        }
        "staf/hapus" -> {
            val id = p.int("id") ?: p.int("id_akun") ?: throw galatValidasi("id", "Pilih staf yang dihapus.")
            val st = staf_hotspot.firstOrNull { it.id == id && it.outlet_id == o.id } ?: tidakAda("Staf hotspot")
            staf_hotspot.remove(st)
            sesi_hotspot.removeAll { it.outlet_id == o.id && it.username == st.username }
            obj("ok" to true, "pesan" to "Staf ${st.username} dihapus.")
        }
        // Putus sesi hotspot; nama aksi di aplikasi belum pasti, jadi beberapa nama diterima.
        // Dari daftar voucher aplikasi mengirim id voucher, dari daftar sesi username-nya.
        "sesi/putus", "putus", "putus-sesi", "disconnect", "sesi/disconnect" -> {
            val u = p.int("id")?.takeIf { p.str("username") == null }?.let { voucherDari(o, p).kode } ?: p.wajib("username", "Username")
            val ss = sesi_hotspot.firstOrNull { it.outlet_id == o.id && it.username == u } ?: tidakAda("Sesi $u")
            sesi_hotspot.remove(ss)
            println("[standin] sesi hotspot $u diputus")
            obj("ok" to true, "pesan" to "Sesi $u diputus.")
        }
        "kirim-wa" -> {
            val id = p.int("voucherId") ?: p.int("voucher_id") ?: p.int("id") ?: throw galatValidasi("voucherId", "Pilih voucher.")
            val v = voucher.firstOrNull { it.id == id && it.outlet_id == o.id } ?: tidakAda("Voucher")
            val tujuan = (p.str("no_hp") ?: p.str("noHp") ?: a.no_hp)?.let(::normalHp) ?: throw galatValidasi("no_hp", "Nomor WhatsApp wajib diisi.")
            println("[standin] WA ke $tujuan: voucher ${v.kode} / ${v.password} (${profilId(v.profile_id)?.nama})")
            obj("ok" to true, "pesan" to "Kode ${v.kode} dikirim ke WhatsApp ${sensorHp(tujuan)}.", "message" to "Kode ${v.kode} dikirim ke WhatsApp ${sensorHp(tujuan)}.", "status" to "sent")
        }
        else -> tidakAda("Aksi reseller/$aksi")
    }
}

private fun State.voucherDari(o: Outlet, p: Permintaan): Voucher {
    val id = p.int("id")
    val kode = p.str("kode")
    return voucher.firstOrNull { it.outlet_id == o.id && ((id != null && it.id == id) || (kode != null && it.kode == kode)) }
        ?: tidakAda("Voucher")
}

/** reseller/setoran/lapor (multipart): outlet, amount|jumlah, payment_date|tanggal, notes|catatan, proof|foto. */
private fun State.laporSetoran(p: Permintaan): Any {
    val bag = p.bagian
    fun teks(vararg nama: String) = nama.firstNotNullOfOrNull { bag[it]?.first?.toString(Charsets.UTF_8)?.trim()?.ifBlank { null } }
    val o = outletDipilih(p, teks("outlet")?.toIntOrNull())
    val jumlah = teks("amount", "jumlah")?.filter(Char::isDigit)?.toLongOrNull() ?: throw galatValidasi("amount", "Jumlah setoran wajib diisi.")
    if (jumlah < 1_000) throw galatValidasi("amount", "Minimal setoran Rp 1.000.")
    val tanggal = teks("payment_date", "tanggal") ?: Waktu.hariIni().toString()
    val bukti = bag["proof"] ?: bag["foto"]
    val st = Setoran(setoran.idBaru { it.id }, o.id, jumlah, "transfer", "menunggu", "lapor", teks("notes", "catatan"), tanggal,
        bukti?.let { "${it.second ?: "bukti.jpg"} (${it.first.size} byte)" })
    setoran += st
    println("[standin] ${o.nama_bisnis} lapor setoran ${rp(jumlah)}" + (bukti?.let { ", bukti ${it.first.size} byte" } ?: ", tanpa bukti"))
    return obj("ok" to true, "pesan" to "Laporan setoran ${rp(jumlah)} terkirim, menunggu dicek admin.")
}

// ─── Investor: pembantu ──────────────────────────────────────────────────────

private fun State.investorSaja(p: Permintaan): Pair<Akun, Investor> {
    val a = p.saya
    syarat(a.peran == "investor" || "investor" in a.akun_staf, "Akun ini tidak punya panel investor.")
    return a to (investor.firstOrNull { it.akun_id == a.id } ?: Investor(a.id).also { investor += it })
}

fun labelTarik(st: String) = when (st) {
    "menunggu_otp" -> "Menunggu OTP"
    "diproses" -> "Diproses"
    "selesai" -> "Selesai"
    "ditolak" -> "Ditolak"
    "batal" -> "Dibatalkan"
    else -> st
}

/** Kantong yang bisa ditarik beserta saldo tersedianya. */
fun State.kantongInvestor(inv: Investor): List<Pair<Kantong, Long>> {
    val semua = listOf(Kantong("bagi_hasil", "Bagi hasil", inv.distribusi.sumOf { it.bagian })) + inv.kantong
    return semua.map { k ->
        k to (k.saldo_awal - penarikan.filter { it.akun_id == inv.akun_id && it.kantong == k.kode && it.status in setOf("diproses", "selesai") }.sumOf { it.jumlah })
    }
}

fun State.masukInvestor(inv: Investor): Long = inv.distribusi.sumOf { it.bagian } + inv.kantong.sumOf { it.saldo_awal }
fun State.ditarikInvestor(inv: Investor): Long = penarikan.filter { it.akun_id == inv.akun_id && it.status in setOf("diproses", "selesai") }.sumOf { it.jumlah }
fun State.saldoInvestor(inv: Investor): Long = masukInvestor(inv) - ditarikInvestor(inv)

private fun State.cekBlokTarik(inv: Investor) {
    val sampai = Waktu.baca(inv.diblok_sampai) ?: return
    if (sampai.isAfter(Waktu.sekarang())) {
        val menit = Duration.between(Waktu.sekarang(), sampai).toMinutes() + 1
        throw Galat(429, "Tarik dana diblokir sementara karena OTP salah berulang. Coba lagi $menit menit lagi.", "tarik_diblok",
            tambahan = mapOf("lock_menit" to menit.toInt()))
    }
}

private fun State.mulaiTarik(p: Permintaan): Any {
    val (a, inv) = investorSaja(p)
    cekBlokTarik(inv)
    val jumlah = p.wajibLong("amount", "Jumlah")
    val kantongKode = p.str("source_type")?.ifBlank { null } ?: "bagi_hasil"
    val (kantong, tersedia) = kantongInvestor(inv).firstOrNull { it.first.kode == kantongKode }
        ?: throw galatValidasi("source_type", "Sumber dana tidak dikenal.")
    if (jumlah < inv.minimal_tarik) throw galatValidasi("amount", "Minimal tarik ${rp(inv.minimal_tarik)}.")
    if (jumlah > tersedia) throw galatValidasi("amount", "Jumlah melebihi saldo ${kantong.label} (${rp(tersedia)}).")
    val bank = p.wajib("bank_name", "Bank").trim()
    val norek = p.wajib("account_number", "Nomor rekening").filter(Char::isDigit)
    if (norek.length !in 6..20) throw galatValidasi("account_number", "Nomor rekening 6–20 digit.")
    val atasNama = p.wajib("account_name", "Nama pemilik rekening").trim()
    if (atasNama.length < 3) throw galatValidasi("account_name", "Nama pemilik rekening minimal 3 karakter.")
    if (penarikan.any { it.akun_id == a.id && it.status == "menunggu_otp" }) {
        throw Galat(422, "Masih ada penarikan yang menunggu OTP. Selesaikan atau batalkan dulu.", "masih_menunggu_otp")
    }
    val t = Penarikan(penarikan.idBaru { it.id }, a.id, jumlah, kantong.kode, bank_tarik.firstOrNull { it.kode == bank }?.nama ?: bank,
        norek, atasNama, "menunggu_otp", null, Waktu.iso())
    penarikan += t
    kirimOtp(a.no_hp ?: a.email.orEmpty(), "tarik:${t.id}", "tarik dana #${t.id}")
    return obj("id" to t.id, "pesan" to "Kode OTP dikirim ke WhatsApp ${sensorHp(normalHp(a.no_hp.orEmpty()))}. Berlaku ${setelan.otp_berlaku_menit} menit.", "ok" to true)
}

private fun State.verifikasiTarik(p: Permintaan): Any {
    val (a, inv) = investorSaja(p)
    cekBlokTarik(inv)
    val id = p.wajibInt("withdraw_id", "Penarikan")
    val kode = p.wajib("otp", "Kode OTP").trim()
    val t = penarikan.firstOrNull { it.id == id && it.akun_id == a.id } ?: tidakAda("Penarikan")
    if (t.status != "menunggu_otp") throw Galat(422, "Penarikan ini sudah ${labelTarik(t.status).lowercase()}.", "sudah_diproses")
    val o = otp.firstOrNull { it.mode == "tarik:${t.id}" }
    if (o == null || Waktu.sekarang().isAfter(Waktu.baca(o.kedaluwarsa))) {
        throw galatValidasi("otp", "Kode OTP kedaluwarsa. Kirim ulang kode.", "otp_kedaluwarsa")
    }
    if (o.kode != kode) {
        t.percobaan++
        val sisa = setelan.maks_percobaan - t.percobaan
        if (sisa <= 0) {
            t.status = "batal"; t.catatan = "OTP salah berulang."
            otp.remove(o)
            inv.diblok_sampai = Waktu.iso(Waktu.sekarang().plusMinutes(setelan.kunci_menit.toLong()))
            throw Galat(429, "Kode OTP salah terlalu sering. Tarik dana diblokir ${setelan.kunci_menit} menit.", "tarik_diblok",
                tambahan = mapOf("sisa_percobaan" to 0, "lock_menit" to setelan.kunci_menit))
        }
        throw Galat(422, "Kode OTP salah.", "otp_salah", mapOf("otp" to listOf("Kode OTP salah.")), mapOf("sisa_percobaan" to sisa))
    }
    otp.remove(o)
    // Saldo tersedia kembali diperiksa: bisa saja berubah sejak penarikan dimulai.
    val tersedia = kantongInvestor(inv).firstOrNull { it.first.kode == t.kantong }?.second ?: 0
    if (t.jumlah > tersedia) {
        t.status = "ditolak"; t.catatan = "Saldo tidak cukup."
        throw galatValidasi("amount", "Saldo tidak cukup untuk penarikan ini.")
    }
    t.status = "diproses"; t.waktu = Waktu.iso(); t.catatan = "Dana dikirim ke ${t.bank} ${t.no_rekening} a.n. ${t.atas_nama} maksimal 1×24 jam."
    println("[standin] tarik dana #${t.id} ${a.nama} ${rp(t.jumlah)} diproses; saldo investor ${rp(saldoInvestor(inv))}")
    return obj("id" to t.id, "pesan" to "Penarikan ${rp(t.jumlah)} diproses. Dana masuk ke ${t.bank} maksimal 1×24 jam.", "ok" to true)
}

// ─── Halaman web: panel & hotspot ────────────────────────────────────────────

/** /panel/{jenis}?t=… : link sekali pakai dari panel/{jenis}/masuk. */
fun State.halamanPanel(jenis: String, query: Map<String, String>): String? {
    val l = link_panel.firstOrNull { it.token == query["t"] && it.jenis == jenis }
        ?: return html("Panel", "<div class=kartu>Link tidak dikenal. Buka lagi dari aplikasi.</div>")
    if (l.dipakai) return html("Panel", "<div class=kartu>Link ini sudah dipakai. Buka lagi dari aplikasi.</div>")
    l.dipakai = true
    val a = akunId(l.akun_id) ?: return null
    val isi = when (jenis) {
        "reseller" -> {
            val o = outlet.firstOrNull { it.id == l.outlet && it.akun_id == a.id } ?: outlet.firstOrNull { it.akun_id == a.id } ?: return null
            val vs = voucher.filter { it.outlet_id == o.id && it.status == "unused" }.take(6)
            val struk = htmlCetak(o, vs).replace("\\", "\\\\").replace("'", "\\'").replace("\n", " ")
            "<div class=kartu><p>${esc(o.nama_bisnis)} · mode ${esc(o.mode)}</p><p>Tagihan ${rp(tagihanOutlet(o))}</p>" +
                "<p>Voucher belum terjual: ${voucher.count { it.outlet_id == o.id && it.status == "unused" }}</p>" +
                (l.ke?.let { "<p>Halaman: ${esc(it)}</p>" } ?: "") + "</div>" +
                "<button onclick=\"window.SinarCetak && SinarCetak.cetak('$struk')\">Cetak ${vs.size} voucher</button> " +
                "<button onclick=\"window.SinarCetak && SinarCetak.cetakHalaman()\">Cetak halaman</button>"
        }
        else -> {
            val inv = investor.firstOrNull { it.akun_id == a.id } ?: Investor(a.id)
            "<div class=kartu><p>${esc(a.nama)}</p><p>Saldo ${rp(saldoInvestor(inv))}</p></div>" +
                "<button onclick=\"window.SinarCetak && SinarCetak.cetakHalaman()\">Cetak laporan</button>"
        }
    }
    return html(if (jenis == "reseller") "Panel Reseller" else "Panel Investor", isi)
}

/**
 * /hotspot/masuk?u=…&p=… : login hotspot pelanggan outlet. Voucher pertama kali dipakai menjadi
 * terjual (aktif, habis = aktif + durasi) dan muncul di daftar pengguna online.
 */
fun State.halamanHotspot(jalur: String, query: Map<String, String>): String? {
    if (jalur != "masuk") return null
    val u = query["u"].orEmpty()
    val v = voucher.firstOrNull { it.kode == u && it.password == query["p"] }
    val st = staf_hotspot.firstOrNull { it.username == u && it.password == query["p"] }
    val outletId = v?.outlet_id ?: st?.outlet_id ?: return html("Hotspot", "<div class=kartu>Username atau password salah.</div>")
    if (v != null) {
        if (v.status == "expired") return html("Hotspot", "<div class=kartu>Voucher ${esc(u)} sudah habis.</div>")
        if (v.aktif == null) {
            val kini = Waktu.sekarang()
            v.aktif = Waktu.iso(kini)
            v.habis = Waktu.iso(kini.plusHours(profilId(v.profile_id)?.durasi_jam ?: 24))
        }
    }
    sesi_hotspot.removeAll { it.outlet_id == outletId && it.username == u }
    sesi_hotspot += SesiHotspot(outletId, u, profilId(v?.profile_id ?: st!!.profile_id)?.nama, st != null,
        "10.5.50.${angkaAcak(10, 250)}", (1..6).joinToString(":") { kodeAcak(2, "0123456789ABCDEF") }, Waktu.iso(), 0, 0)
    println("[standin] hotspot login $u")
    return html("Hotspot", "<div class=kartu>Selamat datang, ${esc(u)}. Kamu sudah online.</div>")
}
