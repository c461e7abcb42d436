// Stand-in untuk server API aplikasi, untuk run dan test: portal pelanggan WiFi (pelanggan/*).
// Beranda, tagihan, bayar online (URL gerbang bayar /bayar/INV…), riwayat bayar, modem & ganti
// WiFi (nama baru terbaca di modem berikutnya), tiket gangguan (tiket baru muncul di owner/tiket).
package standin

import java.time.Duration

fun daftarPelanggan(r: Router, s: State) {
    r.get("pelanggan/beranda") { p ->
        val pl = s.langgananSaya(p)
        val tagihan = s.tagihanDari(pl.id)
        val belum = tagihan.filter { it.status in setOf("unpaid", "overdue", "partial") }
        val bayar = s.pembayaran.filter { it.pelanggan_id == pl.id }.sortedByDescending { it.tanggal }
        obj(
            "pelanggan" to s.pelangganInfoDto(pl, p.saya),
            "tagihan_belum_lunas" to belum.map { s.tagihanDto(it) },
            "total_belum_lunas" to belum.sumOf { it.sisa },
            "pembayaran_terakhir" to bayar.firstOrNull()?.let { s.pembayaranDto(it) },
            "pembayaran_menunggu" to bayar.count { it.status == "pending" },
            "tiket_terbuka" to s.tiket.count { it.pelanggan_id == pl.id && it.status in setOf("open", "in_progress") },
            "modem" to obj("status" to pl.statusModem, "sejak" to pl.modem_sejak),
            "kontak" to s.kontakDto(),
        )
    }
    r.get("pelanggan/tagihan") { p ->
        val pl = s.langgananSaya(p)
        obj("data" to s.tagihanDari(pl.id).map { s.tagihanDto(it) })
    }
    r.get("pelanggan/tagihan/{id}") { p ->
        val t = s.tagihanSaya(p)
        obj(
            "tagihan" to s.tagihanDto(t),
            "pembayaran" to s.pembayaran.filter { it.tagihan_id == t.id }.sortedByDescending { it.tanggal }.map { s.pembayaranDto(it) },
            "bisa_bayar_online" to (t.sisa > 0 && !t.batal),
            "kontak" to s.kontakDto(),
        )
    }
    r.post("pelanggan/tagihan/{id}/bayar-online") { p ->
        val t = s.tagihanSaya(p)
        if (t.sisa <= 0 || t.batal) throw Galat(422, "Tagihan ${t.nomor} sudah lunas.", "sudah_lunas")
        val sb = s.sesi_bayar.firstOrNull { it.tagihan_id == t.id && !it.lunas && it.jumlah == t.sisa }
            ?: SesiBayar("INV" + t.id + kodeAcak(6, ALFANUM.uppercase()), t.id, t.sisa, Waktu.iso()).also { s.sesi_bayar += it }
        obj("url" to s.alamatServer + "bayar/" + sb.kode)
    }
    r.get("pelanggan/riwayat") { p ->
        val pl = s.langgananSaya(p)
        obj("data" to s.pembayaran.filter { it.pelanggan_id == pl.id }.sortedByDescending { it.tanggal }.map { s.pembayaranDto(it) })
    }
    r.get("pelanggan/modem") { p -> s.modemDto(s.langgananSaya(p)) }
    r.post("pelanggan/modem/wifi") { p ->
        val pl = s.langgananSaya(p)
        val ssid = p.wajib("ssid", "Nama WiFi").trim()
        if (ssid.length > 32) throw galatValidasi("ssid", "Nama WiFi maksimal 32 karakter.")
        // Password kosong = ganti nama saja (form aplikasi: "Password boleh dikosongkan"); password lama tetap.
        val pass = p.str("password").orEmpty().ifEmpty { pl.wifi_password.orEmpty() }
        if (pass.length < 8) throw galatValidasi("password", "Password WiFi minimal 8 karakter.")
        if (pass.length > 63) throw galatValidasi("password", "Password WiFi maksimal 63 karakter.")
        if (pl.onu_serial == null) throw Galat(422, "Modem kamu belum terdaftar di sistem. Hubungi admin.", "modem_belum_terdaftar")
        if (pl.statusModem != "ok") throw Galat(409, "Modem sedang offline, perubahan WiFi tidak bisa dikirim. Nyalakan modem lalu coba lagi.", "modem_offline")
        // The new SSID and password are only written to the in-memory record and logged. No
        // command is sent to any modem here.
        pl.wifi_ssid = ssid
        pl.wifi_password = pass
        pl.perangkat_terhubung = 0
        println("[standin] WiFi ${pl.kode} diganti ke \"$ssid\"")
        obj("ok" to true, "pesan" to "WiFi diubah ke \"$ssid\". Semua perangkat terputus, sambungkan lagi pakai password baru.")
    }
    r.get("pelanggan/tiket") { p ->
        val pl = s.langgananSaya(p)
        obj("data" to s.tiket.filter { it.pelanggan_id == pl.id }.sortedByDescending { it.diperbarui ?: it.dibuat }.map { s.tiketDto(it) })
    }
    r.post("pelanggan/tiket") { p ->
        val pl = s.langgananSaya(p)
        val judul = p.wajib("judul", "Judul").trim()
        if (judul.length < 3) throw galatValidasi("judul", "Judul minimal 3 karakter.")
        val isi = p.wajib("isi", "Cerita gangguan").trim()
        if (isi.length < 10) throw galatValidasi("isi", "Ceritakan gangguannya minimal 10 karakter.")
        val prioritas = p.str("prioritas")?.ifBlank { null } ?: "medium"
        if (prioritas !in setOf("low", "medium", "high")) throw galatValidasi("prioritas", "Prioritas tidak dikenal.")
        val kini = Waktu.iso()
        val t = Tiket(s.tiket.idBaru { it.id }, pl.id, judul, isi, "open", prioritas, kini, kini)
        s.tiket += t
        println("[standin] tiket #${t.id} dari ${pl.nama}: $judul")
        obj("tiket" to s.tiketDto(t))
    }
    r.get("pelanggan/tiket/{id}") { p ->
        val t = s.tiketSaya(p)
        obj("tiket" to s.tiketDto(t), "balasan" to t.balasan.map { obj("dari_staf" to it.dari_staf, "pesan" to it.pesan, "waktu" to it.waktu) })
    }
    r.post("pelanggan/tiket/{id}/balas") { p ->
        val t = s.tiketSaya(p)
        val pesan = p.wajib("pesan", "Pesan").trim()
        if (t.status in setOf("resolved", "closed")) throw Galat(422, "Tiket ini sudah selesai. Buat laporan baru bila masih ada gangguan.", "tiket_selesai")
        val kini = Waktu.iso()
        t.balasan += Balasan(false, p.saya.nama, pesan, kini)
        t.diperbarui = kini
        obj("message" to "Balasan terkirim.")
    }
}

// ─── Pembantu ────────────────────────────────────────────────────────────────

/** Pelanggan WiFi milik akun pemanggil; akun tanpa langganan → 403. */
fun State.langgananSaya(p: Permintaan): Pelanggan {
    val id = p.saya.pelanggan_id ?: throw Galat(403, "Akun ini belum terhubung ke langganan WiFi.", "bukan_pelanggan")
    return pelangganId(id) ?: throw Galat(403, "Data langganan tidak ditemukan. Hubungi admin.", "bukan_pelanggan")
}

private fun State.tagihanSaya(p: Permintaan): Tagihan {
    val pl = langgananSaya(p)
    return tagihan.firstOrNull { it.id == p.pathInt("id") && it.pelanggan_id == pl.id } ?: tidakAda("Tagihan")
}

private fun State.tiketSaya(p: Permintaan): Tiket {
    val pl = langgananSaya(p)
    return tiket.firstOrNull { it.id == p.pathInt("id") && it.pelanggan_id == pl.id } ?: tidakAda("Tiket")
}

/** Tagihan seorang pelanggan, terbaru dulu. */
fun State.tagihanDari(pelangganId: Int): List<Tagihan> =
    tagihan.filter { it.pelanggan_id == pelangganId }.sortedByDescending { it.periode }

fun State.tagihanDto(t: Tagihan) = obj(
    "id" to t.id,
    "nomor" to t.nomor,
    "periode" to t.periode,
    "terbit" to t.terbit,
    "jatuh_tempo" to t.jatuh_tempo,
    "total" to t.total,
    "nominal_transfer" to (if (t.sisa > 0) t.sisa + t.kode_unik else null),
    "sisa" to t.sisa,
    "status" to t.status,
    "diskon" to t.diskon,
    "pajak" to t.pajak,
    "rincian" to t.rincian.map { obj("nama" to it.nama, "jumlah" to it.jumlah) },
)

fun State.pembayaranDto(b: Pembayaran) = obj(
    "tanggal" to b.tanggal,
    "jumlah" to b.jumlah,
    "metode" to b.metode,
    "status" to b.status,
    "periode" to tagihan.firstOrNull { it.id == b.tagihan_id }?.periode,
    "nomor_tagihan" to tagihan.firstOrNull { it.id == b.tagihan_id }?.nomor,
)

/** PaketDto (paket langganan pelanggan). */
fun State.paketDto(pk: Paket) = obj(
    "nama" to pk.nama,
    "harga" to pk.harga,
    "kecepatan" to pk.kecepatan,
    "download_mbps" to pk.kecepatan?.filter(Char::isDigit)?.toIntOrNull(),
)

private fun State.pelangganInfoDto(pl: Pelanggan, a: Akun) = obj(
    "id" to pl.id,
    "kode" to pl.kode,
    "nama" to pl.nama,
    "no_hp" to pl.no_hp,
    "email" to pl.email,
    "alamat" to pl.alamat,
    "status" to pl.status,
    "jatuh_tempo_tgl" to pl.jatuh_tempo_tgl,
    "punya_pin" to (a.pin != null),
    "paket" to paketId(pl.paket_id)?.let { paketDto(it) },
)

fun State.tiketDto(t: Tiket) = obj(
    "id" to t.id, "judul" to t.judul, "isi" to t.isi, "status" to t.status, "prioritas" to t.prioritas,
    "dibuat" to t.dibuat, "diperbarui" to t.diperbarui,
)

/** "2 hari 3 jam" sejak waktu ISO. */
fun lamaSejak(iso: String?): String? {
    val mulai = Waktu.baca(iso) ?: return null
    val d = Duration.between(mulai, Waktu.sekarang())
    if (d.isNegative) return null
    return when {
        d.toDays() > 0 -> "${d.toDays()} hari ${d.toHoursPart()} jam"
        d.toHours() > 0 -> "${d.toHours()} jam ${d.toMinutesPart()} menit"
        else -> "${d.toMinutes()} menit"
    }
}

/** Kekuatan sinyal optik: rx ≥ -25 dBm dianggap baik; persen kasar dari -30..-15 dBm. */
fun sinyalDto(rx: Double?) = rx?.let {
    obj("rx" to "%.2f".format(java.util.Locale.US, it), "ok" to (it >= -25.0), "persen" to (((it + 30.0) / 15.0) * 100).toInt().coerceIn(0, 100))
}

private fun State.modemDto(pl: Pelanggan): Map<String, Any?> {
    if (pl.onu_serial == null) return obj("terdaftar" to false, "status" to "unknown", "error" to "Modem belum terdaftar di sistem monitoring.")
    val st = pl.statusModem
    return obj(
        "terdaftar" to true,
        "status" to st,
        "sejak" to pl.modem_sejak,
        "error" to when (st) {
            "down" -> "Modem tidak terhubung ke jaringan sejak ${pl.modem_sejak?.take(16)?.replace('T', ' ') ?: "-"}."
            "hang" -> "Modem tidak merespons perintah."
            else -> null
        },
        "model" to pl.modem_model,
        "sinyal" to (if (st == "ok") sinyalDto(pl.rx_power) else null),
        "uptime" to (if (st == "ok") lamaSejak(pl.modem_sejak) else null),
        "perangkat_terhubung" to (if (st == "ok") pl.perangkat_terhubung else 0),
        "wifi" to obj("ssid" to pl.wifi_ssid, "password" to pl.wifi_password),
    )
}

/**
 * Catat pembayaran yang langsung diterima (online/kasir): tagihan berkurang, dan pelanggan yang
 * diisolir (suspend) dibuka lagi bila tak ada tunggakan.
 */
fun State.terimaBayar(t: Tagihan, jumlah: Long, metode: String, catatan: String?, referensi: String? = null): Pembayaran {
    val b = Pembayaran(
        id = pembayaran.idBaru { it.id }, tagihan_id = t.id, pelanggan_id = t.pelanggan_id, tanggal = Waktu.iso(),
        jumlah = jumlah, metode = metode, referensi = referensi, catatan = catatan, status = "approved", diproses = Waktu.iso(),
    )
    pembayaran += b
    t.dibayar += jumlah
    bukaIsolir(t.pelanggan_id)
    return b
}

/** Pelanggan suspend tanpa tunggakan → aktif lagi. */
fun State.bukaIsolir(pelangganId: Int) {
    val pl = pelangganId(pelangganId) ?: return
    if (pl.status == "suspend" && tagihanDari(pl.id).none { it.status == "overdue" }) {
        pl.status = "active"
        println("[standin] isolir ${pl.kode} dibuka")
    }
}

/** Gerbang bayar untuk sesi bayar-online tagihan (kode INV…). */
fun State.halamanBayarTagihan(kode: String): Bayar? {
    val sb = sesi_bayar.firstOrNull { it.kode == kode } ?: return null
    val t = tagihan.firstOrNull { it.id == sb.tagihan_id } ?: return null
    return Bayar("Tagihan WiFi ${t.nomor} (${Waktu.labelBulan(t.periode.orEmpty())})", sb.jumlah, !sb.lunas && t.sisa > 0) {
        sb.lunas = true
        terimaBayar(t, minOf(sb.jumlah, t.sisa), "midtrans", "Bayar online", sb.kode)
        println("[standin] tagihan ${t.nomor} dibayar online ${rp(sb.jumlah)}")
    }
}
