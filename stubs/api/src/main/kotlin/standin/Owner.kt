// Stand-in untuk server API aplikasi, untuk run dan test: menu owner (owner/*).
// Semua angka dihitung dari state yang sama yang diubah peran lain: tiket dari pelanggan muncul di
// owner/tiket, top-up yang dikonfirmasi di sini menambah saldo pembeli, acc pembayaran melunasi
// tagihan, generate gaji membaca absensi, tiket deposit selesai menambah saldo supplier.
package standin

import java.time.LocalDate
import java.time.YearMonth

fun daftarOwner(r: Router, s: State) {
    r.get("owner/ringkasan") { p -> s.ownerSaja(p); s.ringkasanOwner(s.bulanDari(p.q("bulan"))) }

    // ── Pembayaran manual ──
    r.get("owner/pembayaran") { p ->
        s.ownerSaja(p)
        val st = p.q("status")
        val semua = s.pembayaran.sortedByDescending { it.tanggal }
        val daftar = semua.filter { st == null || st == "semua" || it.status == st }.map { s.ownerBayarDto(it) }
        // OwnerBayarListResponse membaca "items"; "data" ikut dikirim untuk pembaca lama.
        obj(
            "hitung" to listOf("pending", "approved", "rejected").associateWith { k -> semua.count { it.status == k } },
            "items" to daftar,
            "data" to daftar,
        )
    }
    r.post("owner/pembayaran/{id}/acc") { p ->
        val o = s.ownerSaja(p)
        val b = s.pembayaran.firstOrNull { it.id == p.pathInt("id") } ?: tidakAda("Pembayaran")
        if (b.status != "pending") throw Galat(422, "Pembayaran ini sudah diproses.", "sudah_diproses")
        val t = s.tagihan.firstOrNull { it.id == b.tagihan_id } ?: tidakAda("Tagihan")
        b.status = "approved"; b.diproses = Waktu.iso()
        t.dibayar += b.jumlah
        s.bukaIsolir(t.pelanggan_id)
        println("[standin] ${o.nama} acc pembayaran #${b.id} ${rp(b.jumlah)}")
        pesanOk("Pembayaran ${rp(b.jumlah)} diterima. Tagihan ${t.nomor} ${if (t.sisa <= 0) "lunas" else "sisa ${rp(t.sisa)}"}.")
    }
    r.post("owner/pembayaran/{id}/tolak") { p ->
        s.ownerSaja(p)
        val b = s.pembayaran.firstOrNull { it.id == p.pathInt("id") } ?: tidakAda("Pembayaran")
        val alasan = p.wajib("alasan", "Alasan").trim()
        if (alasan.length < 3) throw galatValidasi("alasan", "Alasan minimal 3 karakter.")
        if (b.status != "pending") throw Galat(422, "Pembayaran ini sudah diproses.", "sudah_diproses")
        b.status = "rejected"; b.alasan_tolak = alasan; b.diproses = Waktu.iso()
        pesanOk("Pembayaran ditolak. Pelanggan bisa melihat alasannya.")
    }

    // ── Pelanggan ──
    r.get("owner/pelanggan") { p ->
        s.ownerSaja(p)
        val q = p.q("q")?.trim()?.lowercase()
        val status = p.q("status")?.let { if (it == "aktif") "active" else it }
        val nunggak = p.q("filter") == "nunggak"
        val cocok = s.pelanggan.sortedBy { it.nama }.filter { pl ->
            (q == null || listOfNotNull(pl.nama, pl.kode, pl.no_hp, pl.alamat, pl.pppoe_username).any { it.lowercase().contains(q) }) &&
                (status == null || status == "semua" || pl.status == status) &&
                (!nunggak || s.tagihanDari(pl.id).any { it.status == "overdue" })
        }
        val perHal = 10
        val hal = (p.q("hal")?.toIntOrNull() ?: 1).coerceAtLeast(1)
        obj(
            "total" to cocok.size,
            "hal" to hal,
            "ada_lagi" to (cocok.size > hal * perHal),
            "data" to cocok.drop((hal - 1) * perHal).take(perHal).map { pl ->
                val belum = s.tagihanDari(pl.id).filter { it.status in setOf("unpaid", "overdue", "partial") }
                obj(
                    "id" to pl.id, "kode" to pl.kode, "nama" to pl.nama, "no_hp" to pl.no_hp, "alamat" to pl.alamat,
                    "paket" to s.paketId(pl.paket_id)?.nama, "status" to pl.status, "online" to pl.online,
                    "tagihan_belum" to belum.size, "tunggakan" to belum.sumOf { it.sisa },
                )
            },
        )
    }
    r.get("owner/pelanggan/{id}") { p ->
        s.ownerSaja(p)
        val pl = s.pelangganId(p.pathInt("id")) ?: tidakAda("Pelanggan")
        val pk = s.paketId(pl.paket_id)
        obj(
            "pelanggan" to obj(
                "id" to pl.id, "kode" to pl.kode, "nama" to pl.nama, "no_hp" to pl.no_hp, "email" to pl.email, "alamat" to pl.alamat,
                "lat" to pl.lat, "lng" to pl.lng, "status" to pl.status, "paket" to pk?.nama, "harga" to pk?.harga,
                "jatuh_tempo_tgl" to pl.jatuh_tempo_tgl, "pppoe" to pl.pppoe_username, "onu_sn" to pl.onu_serial, "terdaftar" to pl.terdaftar,
            ),
            "online" to (if (pl.online) obj("ip" to pl.ip, "sejak" to pl.online_sejak) else null),
            "modem" to obj("status" to pl.statusModem, "sejak" to pl.modem_sejak),
            "tagihan" to s.tagihanDari(pl.id).map {
                obj("id" to it.id, "nomor" to it.nomor, "periode" to it.periode, "jatuh_tempo" to it.jatuh_tempo, "total" to it.total,
                    "dibayar" to it.dibayar, "sisa" to it.sisa, "status" to it.status)
            },
            "pembayaran" to s.pembayaran.filter { it.pelanggan_id == pl.id }.sortedByDescending { it.tanggal }.map { s.ownerBayarDto(it) },
            "tiket_terbuka" to s.tiket.count { it.pelanggan_id == pl.id && it.status in setOf("open", "in_progress") },
        )
    }
    r.post("owner/pelanggan/{id}/bayar") { p ->
        s.ownerSaja(p)
        val pl = s.pelangganId(p.pathInt("id")) ?: tidakAda("Pelanggan")
        val t = s.tagihan.firstOrNull { it.id == p.wajibInt("invoice_id", "Tagihan") && it.pelanggan_id == pl.id }
            ?: throw galatValidasi("invoice_id", "Tagihan tidak ditemukan untuk pelanggan ini.")
        val jumlah = p.wajibLong("jumlah", "Jumlah")
        if (jumlah <= 0) throw galatValidasi("jumlah", "Jumlah harus lebih dari 0.")
        if (t.sisa <= 0) throw galatValidasi("invoice_id", "Tagihan ${t.nomor} sudah lunas.")
        if (jumlah > t.sisa) throw galatValidasi("jumlah", "Jumlah melebihi sisa tagihan (${rp(t.sisa)}).")
        val metode = p.wajib("metode", "Metode")
        s.terimaBayar(t, jumlah, metode, p.str("catatan")?.trim()?.ifBlank { null })
        pesanOk("Pembayaran ${rp(jumlah)} dicatat. ${if (t.sisa <= 0) "Tagihan ${t.nomor} lunas." else "Sisa ${rp(t.sisa)}."}")
    }
    r.post("owner/pelanggan/{id}/status") { p ->
        s.ownerSaja(p)
        val pl = s.pelangganId(p.pathInt("id")) ?: tidakAda("Pelanggan")
        val st = when (val x = p.wajib("status", "Status")) { "aktif" -> "active"; "isolir" -> "suspend"; else -> x }
        if (st !in setOf("active", "suspend", "terminate")) throw galatValidasi("status", "Status harus active, suspend atau terminate.")
        pl.status = st
        if (st != "active") { pl.online = false; pl.ip = null; pl.online_sejak = null }
        pesanOk("Status ${pl.nama} sekarang ${st}.")
    }

    // ── Tiket gangguan ──
    r.get("owner/tiket") { p ->
        s.ownerSaja(p)
        val st = p.q("status")
        val pilih: (Tiket) -> Boolean = when (st) {
            null, "semua" -> { _ -> true }
            "aktif" -> { t -> t.status in setOf("open", "in_progress") }
            "selesai" -> { t -> t.status in setOf("resolved", "closed") }
            else -> { t -> t.status == st }
        }
        val daftar = s.tiket.filter(pilih).sortedByDescending { it.diperbarui ?: it.dibuat }.map { s.ownerTiketDto(it) }
        // OwnerTiketListResponse membaca "items"; "data" ikut dikirim untuk pembaca lama.
        obj("items" to daftar, "data" to daftar)
    }
    r.get("owner/tiket/{id}") { p ->
        s.ownerSaja(p)
        val t = s.tiket.firstOrNull { it.id == p.pathInt("id") } ?: tidakAda("Tiket")
        obj("tiket" to s.ownerTiketDto(t), "balasan" to t.balasan.mapIndexed { i, it ->
            // OwnerBalasanDto punya dua bentuk tampilan (staf/pesan/waktu dan nama/isi/dibuat); keduanya diisi.
            obj("id" to i + 1, "staf" to it.dari_staf, "nama" to it.nama, "pesan" to it.pesan, "isi" to it.pesan, "waktu" to it.waktu, "dibuat" to it.waktu)
        })
    }
    r.post("owner/tiket/{id}/balas") { p ->
        val o = s.ownerSaja(p)
        val t = s.tiket.firstOrNull { it.id == p.pathInt("id") } ?: tidakAda("Tiket")
        val pesan = p.wajib("pesan", "Pesan").trim()
        val kini = Waktu.iso()
        t.balasan += Balasan(true, o.nama, pesan, kini)
        t.diperbarui = kini
        if (t.status == "open") t.status = "in_progress"
        pesanOk("Balasan terkirim ke ${s.pelangganId(t.pelanggan_id)?.nama ?: "pelanggan"}.")
    }
    r.post("owner/tiket/{id}/status") { p ->
        s.ownerSaja(p)
        val t = s.tiket.firstOrNull { it.id == p.pathInt("id") } ?: tidakAda("Tiket")
        val st = p.wajib("status", "Status")
        if (st !in setOf("open", "in_progress", "resolved", "closed")) throw galatValidasi("status", "Status tiket tidak dikenal.")
        t.status = st; t.diperbarui = Waktu.iso()
        pesanOk("Tiket #${t.id} ditandai ${mapOf("open" to "menunggu", "in_progress" to "diproses", "resolved" to "selesai", "closed" to "ditutup")[st]}.")
    }

    // ── Tim: absensi & gaji ──
    r.get("owner/absensi") { p ->
        s.ownerSaja(p)
        val tgl = p.q("tanggal")?.let { runCatching { LocalDate.parse(it.take(10)) }.getOrNull() ?: throw galatValidasi("tanggal", "Format tanggal harus YYYY-MM-DD.") }
            ?: Waktu.hariIni()
        s.absenTim(tgl)
    }
    r.get("owner/gaji") { p ->
        s.ownerSaja(p)
        s.gajiTim(s.bulanDari(p.q("periode")))
    }
    r.post("owner/gaji/generate") { p ->
        s.ownerSaja(p)
        val periode = runCatching { YearMonth.parse(p.wajib("periode", "Periode").take(7)) }.getOrNull()
            ?: throw galatValidasi("periode", "Format periode harus YYYY-MM.")
        if (periode.isAfter(YearMonth.now(Waktu.zona))) throw galatValidasi("periode", "Periode ${Waktu.labelBulan(periode.toString())} belum berjalan.")
        val dibuat = s.generateGaji(periode.toString())
        pesanOk(if (dibuat == 0) "Semua slip gaji ${Waktu.labelBulan(periode.toString())} sudah dibuat." else "$dibuat slip gaji ${Waktu.labelBulan(periode.toString())} dibuat (draft).")
    }
    r.post("owner/gaji/{id}/approve") { p ->
        s.ownerSaja(p)
        val g = s.gaji.firstOrNull { it.id == p.pathInt("id") } ?: tidakAda("Slip gaji")
        if (g.status !in setOf("draft", "diajukan")) throw Galat(422, "Slip ini sudah ${g.status}.", "sudah_diproses")
        g.status = "approved"; g.approved_at = Waktu.iso()
        pesanOk("Gaji ${s.akunId(g.akun_id)?.nama} ${Waktu.labelBulan(g.periode)} di-approve.")
    }

    // ── Pendaftaran calon pelanggan ──
    r.get("owner/pendaftaran") { p ->
        s.ownerSaja(p)
        val st = p.q("status")
        obj("data" to s.pendaftaran.filter { st == null || st == "semua" || it.status == st }.sortedByDescending { it.id }.map { s.pendaftaranDto(it) })
    }
    r.post("owner/pendaftaran/{id}") { p ->
        s.ownerSaja(p)
        val d = s.pendaftaran.firstOrNull { it.id == p.pathInt("id") } ?: tidakAda("Pendaftaran")
        val st = p.wajib("status", "Status")
        if (st !in setOf("baru", "dihubungi", "survei", "terpasang", "batal")) throw galatValidasi("status", "Status pendaftaran tidak dikenal.")
        d.status = st
        obj("message" to "Status pendaftaran ${d.nama} diubah ke $st.", "pendaftaran" to s.pendaftaranDto(d))
    }

    // ── PPOB ──
    r.get("owner/ppob") { p ->
        s.ownerSaja(p)
        s.segarkanPpob()
        val hariIni = Waktu.hariIni().toString()
        val suksesHariIni = s.pesanan.filter { it.status == "sukses" && it.selesai?.startsWith(hariIni) == true }
        obj(
            "saldo" to s.supplier.saldo,
            "saldo_waktu" to s.supplier.saldo_waktu,
            "batas_saldo" to s.supplier.batas_saldo,
            "mode_testing" to s.supplier.mode_testing,
            "hari_ini" to obj("sukses" to suksesHariIni.size, "omzet" to suksesHariIni.sumOf { it.harga },
                "laba" to suksesHariIni.sumOf { it.harga - it.modal }),
            "hitung" to s.hitungPesanan(),
            "deposit_menunggu" to s.deposit.count { it.status == "menunggu" },
            "topup_perlu_cek" to s.topup.count { it.status == "menunggu" && it.lapor_at != null },
            "topup_menunggu" to s.topup.count { it.status == "menunggu" && it.lapor_at == null },
            "saldo_dompet_total" to s.akun.sumOf { it.saldo },
            "supplier" to s.supplier.nama,
        )
    }
    r.get("owner/ppob/transaksi") { p ->
        s.ownerSaja(p)
        s.segarkanPpob()
        val filter = p.q("filter") ?: "semua"
        val cari = p.q("cari")?.trim()?.lowercase()
        val data = s.pesanan.filter { filterPesanan(filter)(it) }
            .filter { ps -> cari == null || listOfNotNull(ps.ref, ps.nomor, ps.produk, ps.nama_pelanggan, s.akunId(ps.akun_id)?.nama).any { it.lowercase().contains(cari) } }
            .sortedByDescending { it.dibuat }
        obj("filter" to filter, "hitung" to s.hitungPesanan(), "data" to data.map { s.ownerPesananDto(it) })
    }
    r.get("owner/ppob/transaksi/{ref}") { p ->
        s.ownerSaja(p)
        s.segarkanPpob()
        val ps = s.pesanan.firstOrNull { it.ref == p.path("ref") } ?: tidakAda("Transaksi")
        obj("ok" to true, "pesanan" to s.ownerPesananDto(ps))
    }
    r.post("owner/ppob/transaksi/{ref}/{aksi}") { p ->
        s.ownerSaja(p)
        s.segarkanPpob()
        val ps = s.pesanan.firstOrNull { it.ref == p.path("ref") } ?: tidakAda("Transaksi")
        val pesan = s.aksiOwnerPesanan(ps, p.path("aksi"), p.long("jumlah"), p.str("catatan")?.trim()?.ifBlank { null })
        obj("ok" to true, "pesan" to pesan, "pesanan" to s.ownerPesananDto(ps))
    }
    r.get("owner/ppob/topup") { p ->
        s.ownerSaja(p)
        s.segarkanPpob()
        val filter = p.q("filter") ?: "perlu_cek"
        val cocok: (Topup) -> Boolean = { t ->
            when (filter) {
                "perlu_cek" -> t.status == "menunggu" && t.lapor_at != null
                "menunggu" -> t.status == "menunggu" && t.lapor_at == null
                else -> true
            }
        }
        obj(
            "filter" to filter,
            "hitung" to obj(
                "perlu_cek" to s.topup.count { it.status == "menunggu" && it.lapor_at != null },
                "menunggu" to s.topup.count { it.status == "menunggu" && it.lapor_at == null },
                "semua" to s.topup.size,
            ),
            "data" to s.topup.filter(cocok).sortedByDescending { it.lapor_at ?: it.dibuat }.map { s.topupDto(it) },
        )
    }
    r.post("owner/ppob/topup/{ref}/{aksi}") { p ->
        val o = s.ownerSaja(p)
        s.segarkanPpob()
        val t = s.topup.firstOrNull { it.ref == p.path("ref") } ?: tidakAda("Top-up")
        if (t.status != "menunggu") throw Galat(422, "Top-up ini sudah ${s.labelTopup(t.status).lowercase()}.", "sudah_diproses")
        val pesan = when (val aksi = p.path("aksi")) {
            "konfirmasi" -> {
                val masuk = p.long("jumlah") ?: t.tagihan_bayar
                if (masuk <= 0) throw galatValidasi("jumlah", "Jumlah uang masuk harus lebih dari 0.")
                val diterima = (masuk - t.biaya).coerceAtLeast(0)
                s.lunasiTopup(t, diterima, "dikonfirmasi ${o.nama}")
                "Saldo ${s.akunId(t.akun_id)?.nama} bertambah ${rp(diterima)}."
            }
            "tolak" -> {
                t.status = "ditolak"; t.selesai = Waktu.iso()
                t.pesan = p.str("catatan")?.trim()?.ifBlank { null } ?: "Transfer tidak ditemukan di mutasi rekening."
                "Top-up ${t.ref} ditolak."
            }
            else -> tidakAda("Aksi $aksi")
        }
        obj("ok" to true, "pesan" to pesan, "topup" to s.topupDto(t))
    }
    r.post("owner/ppob/saldo") { p ->
        s.ownerSaja(p)
        s.supplier.saldo_waktu = Waktu.iso()
        obj("saldo" to s.supplier.saldo, "saldo_waktu" to s.supplier.saldo_waktu)
    }
    r.get("owner/ppob/deposit") { p ->
        s.ownerSaja(p)
        obj(
            "saldo" to s.supplier.saldo,
            "saldo_waktu" to s.supplier.saldo_waktu,
            "batas_saldo" to s.supplier.batas_saldo,
            "bank" to s.supplier.bank.mapNotNull { it.bank },
            "nama_pengirim" to s.supplier.nama_pengirim,
            "nomor_tetap" to s.supplier.nomor_tetap,
            "data" to s.deposit.sortedByDescending { it.id }.map { depositDto(it) },
            "supplier" to s.supplier.nama,
            "petunjuk" to s.supplier.petunjuk,
        )
    }
    r.post("owner/ppob/deposit") { p ->
        s.ownerSaja(p)
        val nominal = p.wajibLong("nominal", "Nominal")
        if (nominal < 100_000) throw galatValidasi("nominal", "Minimal isi saldo supplier Rp 100.000.")
        if (nominal > 100_000_000) throw galatValidasi("nominal", "Maksimal Rp 100.000.000 per tiket.")
        val bankNama = p.wajib("bank", "Bank")
        val bank = s.supplier.bank.firstOrNull { it.bank.equals(bankNama, ignoreCase = true) }
            ?: throw galatValidasi("bank", "Bank $bankNama tidak tersedia.")
        val pengirim = p.wajib("nama_pengirim", "Nama pengirim").trim()
        if (pengirim.length < 3) throw galatValidasi("nama_pengirim", "Nama pengirim minimal 3 karakter.")
        val id = s.deposit.idBaru { it.id }
        val t = DepositTiket(
            id = id, nominal = nominal, transfer = nominal + angkaAcak(100, 999), bank = bank.bank, metode = "transfer",
            no_rekening = bank.nomor, berita = "DEP%04d".format(id), nama_pengirim = pengirim, status = "menunggu", dibuat = Waktu.iso(),
        )
        s.deposit += t
        s.supplier.nama_pengirim = pengirim
        println("[standin] tiket deposit #${t.id}: transfer ${rp(t.transfer)} ke ${t.bank} ${t.no_rekening}, berita ${t.berita}")
        obj("tiket" to depositDto(t))
    }
    r.post("owner/ppob/deposit/{id}/status") { p ->
        s.ownerSaja(p)
        val t = s.deposit.firstOrNull { it.id == p.pathInt("id") } ?: tidakAda("Tiket deposit")
        val st = when (p.wajib("status", "Status").lowercase()) {
            "selesai", "sukses", "done", "sudah_transfer" -> "selesai"
            "batal", "dibatalkan", "cancel" -> "batal"
            else -> throw galatValidasi("status", "Status harus selesai atau batal.")
        }
        if (t.status != "menunggu") throw Galat(422, "Tiket ini sudah ${t.status}.", "sudah_diproses")
        t.status = st
        if (st == "selesai") {
            s.supplier.saldo += t.transfer
            s.supplier.saldo_waktu = Waktu.iso()
            println("[standin] deposit #${t.id} masuk: saldo supplier ${rp(s.supplier.saldo)}")
        }
        obj("tiket" to depositDto(t))
    }
}

// ─── Pembantu ────────────────────────────────────────────────────────────────

fun State.ownerSaja(p: Permintaan): Akun {
    val a = p.saya
    syarat(a.peran == "owner", "Menu ini khusus owner.")
    return a
}

/** PesanOkResponse {message, pesan}. */
fun pesanOk(teks: String) = obj("message" to teks, "pesan" to teks)

fun State.ownerBayarDto(b: Pembayaran): Map<String, Any?> {
    val pl = pelangganId(b.pelanggan_id)
    val t = tagihan.firstOrNull { it.id == b.tagihan_id }
    return obj(
        "id" to b.id, "pelanggan_id" to b.pelanggan_id, "pelanggan" to pl?.nama, "kode" to pl?.kode, "no_hp" to pl?.no_hp,
        "tagihan_id" to b.tagihan_id, "nomor_tagihan" to t?.nomor, "periode" to t?.periode, "jumlah" to b.jumlah, "metode" to b.metode,
        "bank" to b.bank, "atas_nama" to b.atas_nama, "referensi" to b.referensi, "tanggal" to b.tanggal, "catatan" to b.catatan,
        "alasan_tolak" to b.alasan_tolak, "bukti" to b.bukti?.let { if (it.startsWith("http")) it else alamatServer + it },
        "status" to b.status, "dibuat" to b.tanggal,
    )
}

fun State.ownerTiketDto(t: Tiket): Map<String, Any?> {
    val pl = pelangganId(t.pelanggan_id)
    return obj(
        "id" to t.id, "pelanggan_id" to t.pelanggan_id, "pelanggan" to pl?.nama, "kode" to pl?.kode, "no_hp" to pl?.no_hp,
        "alamat" to pl?.alamat, "judul" to t.judul, "isi" to t.isi, "status" to t.status, "prioritas" to t.prioritas,
        "dibuat" to t.dibuat, "diperbarui" to t.diperbarui, "jumlah_balasan" to t.balasan.size,
    )
}

fun depositDto(t: DepositTiket) = obj(
    "id" to t.id, "nominal" to t.nominal, "transfer" to t.transfer, "bank" to t.bank, "metode" to t.metode,
    "no_rekening" to t.no_rekening, "berita" to t.berita, "nama_pengirim" to t.nama_pengirim, "status" to t.status, "dibuat" to t.dibuat,
)

private fun State.ringkasanOwner(bulan: String): Map<String, Any?> {
    val tagihanBulan = tagihan.filter { it.periode == bulan && !it.batal }
    val lunas = tagihanBulan.filter { it.status == "paid" }
    val belum = tagihanBulan.filter { it.status != "paid" }
    val belumTerbit = pelanggan.filter { it.status == "active" && tagihanBulan.none { t -> t.pelanggan_id == it.id } }
    val masuk = pembayaran.filter { it.status == "approved" && (it.diproses ?: it.tanggal)?.startsWith(bulan) == true }
    val tunggakan = tagihan.filter { it.status == "overdue" }.groupBy { it.pelanggan_id }.map { (id, ts) ->
        val pl = pelangganId(id)
        obj("nama" to pl?.nama, "no_hp" to pl?.no_hp, "total" to ts.sumOf { it.sisa }, "jatuh_tempo" to ts.minOf { it.jatuh_tempo.orEmpty() })
    }.sortedByDescending { it["total"] as Long }
    return obj(
        "bulan" to bulan,
        "tagihan" to obj(
            "terbit" to tagihanBulan.size, "terbit_nominal" to tagihanBulan.sumOf { it.total },
            "lunas" to lunas.size, "lunas_nominal" to lunas.sumOf { it.total },
            "belum_lunas" to belum.size, "belum_lunas_nominal" to belum.sumOf { it.sisa },
            "belum_terbit" to belumTerbit.size, "belum_terbit_nominal" to belumTerbit.sumOf { paketId(it.paket_id)?.harga ?: 0 },
        ),
        "uang_masuk" to obj(
            "total" to masuk.sumOf { it.jumlah },
            "jumlah" to masuk.size,
            "per_metode" to masuk.groupBy { it.metode ?: "-" }.map { (m, bs) -> obj("metode" to m, "jumlah" to bs.size, "nominal" to bs.sumOf { it.jumlah }) },
        ),
        "pelanggan" to obj(
            "aktif" to pelanggan.count { it.status == "active" },
            "online" to pelanggan.count { it.online },
            "suspend" to pelanggan.count { it.status == "suspend" },
            "baru_bulan_ini" to pelanggan.count { it.terdaftar?.startsWith(bulan) == true },
        ),
        "tiket_terbuka" to tiket.count { it.status in setOf("open", "in_progress") },
        "pembayaran_menunggu" to pembayaran.count { it.status == "pending" },
        "tunggakan" to tunggakan,
        "pendaftaran_baru" to pendaftaran.count { it.status == "baru" },
    )
}

/** Anggota tim yang diabsen dan digaji: staf teknisi & karyawan. */
fun State.tim(): List<Akun> = akun.filter { it.staf?.account_type in setOf("teknisi", "karyawan") }

private fun State.absenTim(tgl: LocalDate): Map<String, Any?> {
    val t = tgl.toString()
    val lewat = tgl.isBefore(Waktu.hariIni())
    val baris = tim().map { a ->
        val ab = absensi.firstOrNull { it.akun_id == a.id && it.tanggal == t }
        obj(
            "id" to a.id, "nama" to a.nama, "peran" to a.peran, "no_hp" to a.no_hp, "jam_masuk_standar" to a.staf?.jam_masuk_standar,
            "status" to (ab?.status ?: if (lewat) "alpa" else "belum"),
            "jam_masuk" to ab?.jam_masuk, "jam_keluar" to ab?.jam_keluar, "metode" to ab?.metode, "catatan" to ab?.catatan,
        )
    }
    val st = baris.map { it["status"] }
    return obj(
        "tanggal" to t,
        "ringkas" to obj(
            "total" to baris.size,
            "masuk" to st.count { it == "hadir" || it == "telat" },
            "hadir" to st.count { it == "hadir" },
            "telat" to st.count { it == "telat" },
            "belum" to st.count { it == "belum" },
            "belum_absen" to st.count { it == "belum" },
            "alpa" to st.count { it == "alpa" },
            "izin" to st.count { it == "izin" },
            "sakit" to st.count { it == "sakit" },
        ),
        "data" to baris,
    )
}

private fun State.gajiTim(periode: String): Map<String, Any?> {
    val slip = tim().mapNotNull { a -> gaji.firstOrNull { it.akun_id == a.id && it.periode == periode }?.let { a to it } }
    return obj(
        "periode" to periode,
        "total" to slip.sumOf { it.second.total },
        "belum_digenerate" to tim().count { a -> (a.staf?.gaji_pokok ?: 0) > 0 && gaji.none { it.akun_id == a.id && it.periode == periode } },
        "ringkas" to obj(
            "total" to slip.sumOf { it.second.total },
            "dibayar" to slip.sumOf { it.second.dibayar },
            "draft" to slip.count { it.second.status == "draft" },
            "diajukan" to slip.count { it.second.status == "diajukan" },
            "approved" to slip.count { it.second.status == "approved" },
        ),
        "data" to slip.map { (a, g) ->
            obj(
                "id" to g.id, "nama" to a.nama, "peran" to a.peran, "periode" to g.periode, "status" to g.status, "total" to g.total,
                "dibayar" to g.dibayar, "bisa_approve" to (g.status in setOf("draft", "diajukan")),
                "rincian" to g.items.map { obj("label" to it.label, "jenis" to it.jenis, "tipe" to it.tipe, "nominal" to it.nominal) },
            )
        },
    )
}

/** Buat slip draft bulan [periode] untuk tiap anggota tim yang belum punya; hasil = jumlah slip baru. */
private fun State.generateGaji(periode: String): Int {
    var n = 0
    for (a in tim()) {
        val st = a.staf ?: continue
        if (st.gaji_pokok <= 0 || gaji.any { it.akun_id == a.id && it.periode == periode }) continue
        val abs = absensiBulan(a.id, periode)
        val hadir = abs.count { it.status in setOf("hadir", "telat") }
        val telat = abs.count { it.status == "telat" }
        val items = mutableListOf(ItemGaji("gaji_pokok", "Gaji pokok", st.gaji_pokok, "tambah"))
        if (st.tunjangan > 0) items += ItemGaji("tunjangan", "Tunjangan jabatan", st.tunjangan, "tambah")
        if (st.uang_makan_harian > 0 && hadir > 0) items += ItemGaji("uang_makan", "Uang makan ($hadir hari)", st.uang_makan_harian * hadir, "tambah")
        if (st.potongan_telat > 0 && telat > 0) items += ItemGaji("potongan_telat", "Potongan telat ($telat kali)", st.potongan_telat * telat, "potong")
        gaji += Gaji(gaji.idBaru { it.id }, a.id, periode, "draft", items)
        n++
    }
    return n
}

private fun filterPesanan(filter: String): (PpobPesanan) -> Boolean = when (filter) {
    "perlu_cek" -> { ps -> ps.status == "menunggu_bayar" && ps.lapor_at != null }
    "menunggu_bayar" -> { ps -> ps.status == "menunggu_bayar" && ps.lapor_at == null }
    "refund" -> { ps -> ps.refund == "perlu" }
    "gagal" -> { ps -> ps.status in setOf("gagal", "refund") }
    "batal" -> { ps -> ps.status in setOf("batal", "kedaluwarsa") }
    "semua" -> { _ -> true }
    else -> { ps -> ps.status == filter }
}

private fun State.hitungPesanan(): Map<String, Int> =
    listOf("semua", "perlu_cek", "menunggu_bayar", "pending", "sukses", "gagal", "refund", "batal", "tagihan")
        .associateWith { f -> pesanan.count(filterPesanan(f)) }

/** OwnerPpobPesananDto: pesanan plus pembeli, modal/laba dan data supplier. */
private fun State.ownerPesananDto(ps: PpobPesanan): Map<String, Any?> {
    val pembeli = akunId(ps.akun_id)
    return obj(
        "ref" to ps.ref, "jenis" to ps.jenis, "produk" to ps.produk, "kategori" to ps.kategori, "nomor" to ps.nomor,
        "nama_pelanggan" to ps.nama_pelanggan, "periode" to ps.periode, "status" to ps.status, "status_label" to labelPesanan(ps.status),
        "harga" to ps.harga, "admin" to ps.admin, "rincian" to ps.rincian.takeIf { it.isNotEmpty() }?.map { lembarDto(it) },
        "dibayar" to ps.dibayar, "refund" to ps.refund, "dibuat" to ps.dibuat, "selesai" to ps.selesai, "sumber" to ps.sumber,
        "pembeli_nama" to pembeli?.nama, "pembeli_hp" to pembeli?.no_hp,
        "tagihan_bayar" to (if (ps.metode == "transfer") ps.harga + (ps.kode_unik ?: 0) else ps.harga),
        "kode_unik" to ps.kode_unik, "batas_bayar" to ps.batas, "lapor_at" to ps.lapor_at, "dibayar_at" to ps.dibayar_at,
        "sn_vendor" to ps.sn, "testing" to supplier.mode_testing, "supplier" to supplier.nama, "modal" to ps.modal,
        "laba" to (if (ps.status == "sukses") ps.harga - ps.modal else 0L), "rc" to ps.rc, "pesan_vendor" to ps.pesan_vendor,
        "refund_catatan" to ps.refund_catatan,
        "bisa_konfirmasi" to (ps.status == "menunggu_bayar"),
        "bisa_cek_ulang" to (ps.status == "pending"),
    )
}

private fun State.aksiOwnerPesanan(ps: PpobPesanan, aksi: String, jumlah: Long?, catatan: String?): String = when (aksi) {
    "konfirmasi" -> {
        if (ps.status != "menunggu_bayar") throw Galat(422, "Transaksi ini tidak menunggu pembayaran.", "bukan_menunggu")
        ps.dibayar = true; ps.dibayar_at = Waktu.iso(); ps.status = "pending"
        prosesSupplier(ps)
        when (ps.status) {
            "sukses" -> "Pembayaran dikonfirmasi, pesanan sukses."
            "pending" -> "Pembayaran dikonfirmasi, pesanan diproses ${supplier.nama}."
            else -> "Pembayaran dikonfirmasi, tapi ${supplier.nama} menolak: ${ps.pesan_vendor}"
        }
    }
    "tolak" -> {
        if (ps.status != "menunggu_bayar") throw Galat(422, "Transaksi ini tidak menunggu pembayaran.", "bukan_menunggu")
        ps.status = "batal"; ps.selesai = Waktu.iso(); ps.pesan = catatan ?: "Transfer tidak ditemukan."
        "Transaksi ${ps.ref} ditolak."
    }
    "refund" -> {
        if (ps.refund != "perlu") throw Galat(422, "Transaksi ini tidak perlu refund.", "tanpa_refund")
        val pembeli = akunId(ps.akun_id) ?: tidakAda("Pembeli")
        val n = jumlah ?: (ps.harga + (ps.kode_unik ?: 0))
        if (n <= 0) throw galatValidasi("jumlah", "Jumlah refund harus lebih dari 0.")
        catatMutasi(pembeli, "masuk", n, "Refund ${ps.produk}", catatan ?: "Refund pesanan ${ps.ref}", ps.ref)
        ps.status = "refund"; ps.refund = "selesai"; ps.refund_catatan = catatan ?: "Dikembalikan ke saldo ${rp(n)}."
        "Dana ${rp(n)} dikembalikan ke saldo ${pembeli.nama}."
    }
    "cek-ulang" -> {
        if (ps.status != "pending") throw Galat(422, "Hanya transaksi yang diproses yang bisa dicek ulang.", "bukan_pending")
        prosesSupplier(ps, cekUlang = true)
        "Status dari ${supplier.nama}: ${labelPesanan(ps.status)}."
    }
    else -> tidakAda("Aksi $aksi")
}

/** Halaman bukti transfer satu pembayaran manual (link "Lihat bukti transfer"). */
fun State.halamanBukti(id: String): String? {
    val b = pembayaran.firstOrNull { it.id.toString() == id } ?: return null
    val pl = pelangganId(b.pelanggan_id)
    return html("Bukti transfer #${b.id}", "<div class=kartu><p>${esc(pl?.nama)} (${esc(pl?.kode)})</p>" +
        "<p>${rp(b.jumlah)} via ${esc(b.metode)} ${esc(b.bank)}</p><p>Atas nama: ${esc(b.atas_nama)}</p>" +
        "<p>Referensi: ${esc(b.referensi)}</p><p>Tanggal: ${esc(b.tanggal)}</p></div>")
}
