// Stand-in untuk server API aplikasi, untuk run dan test: kerja teknisi & karyawan.
// dashboard, absensi (status hari ini, check-in/out dengan geofence haversine, riwayat, bulan
// tersedia), gaji (slip), teknisi/pelanggan (daftar & detail), peta/pelanggan & peta/perangkat.
package standin

import java.time.LocalTime
import java.time.YearMonth

fun daftarKerja(r: Router, s: State) {
    r.get("dashboard") { p ->
        val a = s.stafSaja(p)
        val bulan = s.bulanDari(p.q("bulan"))
        val daftar = s.absensiBulan(a.id, bulan)
        obj(
            "bulan" to bulan,
            "absensi_ringkas" to obj(
                "hadir" to daftar.count { it.status in setOf("hadir", "telat") },
                "telat" to daftar.count { it.status == "telat" },
                "total" to daftar.size,
            ),
            "payroll_bulan_ini" to s.gaji.firstOrNull { it.akun_id == a.id && it.periode == bulan }?.let {
                obj("id" to it.id, "periode" to it.periode, "status" to it.status, "total_nominal" to uang(it.total))
            },
        )
    }
    r.get("absensi/status-hari-ini") { p ->
        val a = s.stafSaja(p)
        val hariIni = Waktu.hariIni().toString()
        val ab = s.absensi.firstOrNull { it.akun_id == a.id && it.tanggal == hariIni }
        obj(
            "tanggal" to hariIni,
            "sudah_checkin" to (ab?.jam_masuk != null),
            "sudah_checkout" to (ab?.jam_keluar != null),
            "dari_fingerprint" to (ab?.metode == "fingerprint"),
            "absensi" to ab?.let { absenDto(it) },
            "geofence" to s.geofence.let {
                obj("aktif" to it.aktif, "lat" to it.lat.toString(), "lng" to it.lng.toString(), "radius_meter" to it.radius_meter)
            },
        )
    }
    r.post("absensi/checkin") { p -> s.absen(p, masuk = true) }
    r.post("absensi/checkout") { p -> s.absen(p, masuk = false) }
    r.get("absensi") { p ->
        val a = s.stafSaja(p)
        val bulan = s.bulanDari(p.q("bulan"))
        obj("bulan" to bulan, "data" to s.absensiBulan(a.id, bulan).sortedByDescending { it.tanggal }.map { absenDto(it) })
    }
    r.get("absensi/bulan-tersedia") { p ->
        val a = s.stafSaja(p)
        val bulan = (s.absensi.filter { it.akun_id == a.id }.map { it.tanggal.take(7) } + Waktu.bulanIni()).distinct().sortedDescending()
        obj("bulan" to bulan)
    }
    r.get("gaji") { p ->
        val a = s.stafSaja(p)
        obj("data" to s.gaji.filter { it.akun_id == a.id }.sortedByDescending { it.periode }.map {
            obj(
                "id" to it.id, "periode" to it.periode, "periode_label" to Waktu.labelBulan(it.periode), "status" to it.status,
                "total_nominal" to uang(it.total), "approved_at" to it.approved_at, "dibayar_at" to it.dibayar_at,
            )
        })
    }
    r.get("gaji/{id}") { p ->
        val a = s.stafSaja(p)
        val g = s.gaji.firstOrNull { it.id == p.pathInt("id") && it.akun_id == a.id } ?: tidakAda("Slip gaji")
        obj(
            "id" to g.id,
            "periode" to g.periode,
            "periode_label" to Waktu.labelBulan(g.periode),
            "status" to g.status,
            "total_nominal" to uang(g.total),
            "total_dibayar" to g.dibayar.toDouble(),
            "sisa_bayar" to (g.total - g.dibayar).coerceAtLeast(0).toDouble(),
            "persen_dibayar" to (if (g.total > 0) (g.dibayar * 100 / g.total).toInt().coerceIn(0, 100) else 0),
            "approved_at" to g.approved_at,
            "dibayar_at" to g.dibayar_at,
            "items" to g.items.map { obj("jenis" to it.jenis, "label" to it.label, "nominal" to uang(it.nominal), "tipe" to it.tipe) },
            "pembayaran" to g.pembayaran.map {
                obj("nominal" to uang(it.nominal), "metode" to it.metode, "catatan" to it.catatan, "dibayar_pada" to it.dibayar_pada)
            },
        )
    }
    r.get("teknisi/pelanggan") { p ->
        s.teknisiSaja(p)
        val cari = p.q("search")?.trim()?.lowercase()
        val semua = s.pelanggan.sortedBy { it.nama }
        val cocok = if (cari == null) semua else semua.filter { pl ->
            listOfNotNull(pl.nama, pl.kode, pl.pppoe_username, pl.no_hp, pl.alamat).any { it.lowercase().contains(cari) } ||
                (cari.any(Char::isDigit) && pl.no_hp?.let(::normalHp)?.contains(normalHp(cari)) == true)
        }
        val perHal = 10
        val lastPage = maxOf(1, (cocok.size + perHal - 1) / perHal)
        val hal = (p.q("page")?.toIntOrNull() ?: 1).coerceAtLeast(1)
        obj(
            "stats" to obj(
                "total" to s.pelanggan.size,
                "aktif" to s.pelanggan.count { it.status == "active" },
                "online" to s.pelanggan.count { it.online },
                "suspend" to s.pelanggan.count { it.status == "suspend" },
                "terminate" to s.pelanggan.count { it.status == "terminate" },
            ),
            "data" to cocok.drop((hal - 1) * perHal).take(perHal).map {
                obj(
                    "id" to it.id, "customer_id" to it.kode.orEmpty(), "name" to it.nama.orEmpty(), "phone" to it.no_hp,
                    "address" to it.alamat, "status" to it.status, "package_name" to s.paketId(it.paket_id)?.nama, "is_online" to it.online,
                )
            },
            "current_page" to hal,
            "last_page" to lastPage,
            "total" to cocok.size,
        )
    }
    r.get("teknisi/pelanggan/{id}") { p ->
        s.teknisiSaja(p)
        val pl = s.pelangganId(p.pathInt("id")) ?: tidakAda("Pelanggan")
        val pk = s.paketId(pl.paket_id)
        obj(
            "id" to pl.id, "customer_id" to pl.kode.orEmpty(), "name" to pl.nama.orEmpty(), "phone" to pl.no_hp, "address" to pl.alamat,
            "pppoe_username" to pl.pppoe_username, "pppoe_password" to pl.pppoe_password, "package_name" to pk?.nama,
            "price" to pk?.harga?.toInt(), "status" to pl.status, "is_online" to pl.online, "latitude" to pl.lat, "longitude" to pl.lng,
            "onu" to pl.onu_serial?.let {
                obj("serial" to it, "rx_power" to pl.rx_power?.let { rx -> "%.2f".format(java.util.Locale.US, rx) },
                    "wifi_ssid" to pl.wifi_ssid, "manufacturer" to pl.onu_pabrikan)
            },
        )
    }
    r.get("peta/pelanggan") { p ->
        s.stafSaja(p)
        obj("data" to s.pelanggan.filter { it.lat != null && it.lng != null }.map {
            obj(
                "id" to it.id, "customer_id" to it.kode.orEmpty(), "name" to it.nama.orEmpty(), "phone" to it.no_hp, "address" to it.alamat,
                "lat" to it.lat, "lng" to it.lng, "status" to it.status, "package_name" to s.paketId(it.paket_id)?.nama,
                "is_online" to it.online, "odp_id" to it.odp_id,
            )
        })
    }
    r.get("peta/perangkat") { p ->
        s.stafSaja(p)
        obj("data" to s.perangkat.map {
            obj(
                "id" to it.id, "name" to it.name, "type" to it.type, "latitude" to it.latitude, "longitude" to it.longitude,
                "parent_id" to it.parent_id, "customer_count" to s.pelangganDi(it.id),
            )
        })
    }
}

// ─── Pembantu ────────────────────────────────────────────────────────────────

/** Uang untuk field String di model gaji: "3500000.00" (decimal Laravel). */
fun uang(n: Long): String = "$n.00"

/** Hanya akun staf (punya StafDto) yang boleh memakai menu kerja. */
fun State.stafSaja(p: Permintaan): Akun {
    val a = p.saya
    syarat(a.staf != null, "Menu ini khusus staf.")
    return a
}

private fun State.teknisiSaja(p: Permintaan): Akun {
    val a = p.saya
    syarat(a.peran == "teknisi" || a.peran == "owner", "Daftar pelanggan khusus teknisi.")
    return a
}

/** "YYYY-MM" dari query; kosong = bulan ini; format salah → 422. */
fun State.bulanDari(q: String?): String {
    if (q.isNullOrBlank()) return Waktu.bulanIni()
    return runCatching { YearMonth.parse(q.take(7)).toString() }.getOrNull() ?: throw galatValidasi("bulan", "Format bulan harus YYYY-MM.")
}

fun State.absensiBulan(akunId: Int, bulan: String): List<Absen> =
    absensi.filter { it.akun_id == akunId && it.tanggal.startsWith(bulan) }

fun absenDto(a: Absen) = obj(
    "id" to a.id, "tanggal" to a.tanggal, "jam_masuk" to a.jam_masuk, "jam_keluar" to a.jam_keluar, "metode" to a.metode,
    "status" to a.status, "catatan" to a.catatan, "telat_menit" to a.telat_menit,
)

/** Jumlah pelanggan di bawah perangkat (ODP langsung; ODC/OLT lewat anak-anaknya). */
fun State.pelangganDi(perangkatId: Int, kunjung: Set<Int> = emptySet()): Int {
    if (perangkatId in kunjung) return 0
    val anak = perangkat.filter { it.parent_id == perangkatId.toString() }
    return pelanggan.count { it.odp_id == perangkatId } + anak.sumOf { pelangganDi(it.id, kunjung + perangkatId) }
}

/** Check-in / check-out: jarak haversine dari titik yang dikirim ke kantor harus di dalam radius. */
private fun State.absen(p: Permintaan, masuk: Boolean): Any {
    val a = stafSaja(p)
    val lat = p.double("lat") ?: throw galatValidasi("lat", "Lokasi (lat) wajib dikirim.")
    val lng = p.double("lng") ?: throw galatValidasi("lng", "Lokasi (lng) wajib dikirim.")
    if (lat !in -90.0..90.0 || lng !in -180.0..180.0) throw galatValidasi("lat", "Koordinat lokasi tidak valid.")
    val hariIni = Waktu.hariIni().toString()
    val ada = absensi.firstOrNull { it.akun_id == a.id && it.tanggal == hariIni }
    if (masuk && ada?.jam_masuk != null) throw Galat(422, "Kamu sudah absen masuk hari ini pukul ${ada.jam_masuk!!.take(5)}.", "sudah_checkin")
    if (masuk && ada != null && ada.status in setOf("izin", "sakit")) throw Galat(422, "Hari ini tercatat ${ada.status}.", "sudah_izin")
    if (!masuk && ada?.jam_masuk == null) throw Galat(422, "Belum absen masuk hari ini.", "belum_checkin")
    if (!masuk && ada?.jam_keluar != null) throw Galat(422, "Kamu sudah absen pulang pukul ${ada.jam_keluar!!.take(5)}.", "sudah_checkout")
    val g = geofence
    val jarak = haversine(lat, lng, g.lat, g.lng)
    val jarakBulat = Math.round(jarak * 10) / 10.0
    if (g.aktif && jarak > g.radius_meter) {
        throw Galat(422, "Kamu di luar area kantor: jarak ${jarakBulat.toLong()} m, maksimal ${g.radius_meter} m.", "di_luar_area",
            tambahan = mapOf("jarak_meter" to jarakBulat, "radius_meter" to g.radius_meter))
    }
    val jam = Waktu.jam()
    val ab: Absen
    val pesan: String
    if (masuk) {
        val standar = a.staf?.jam_masuk_standar?.let { runCatching { LocalTime.parse(it) }.getOrNull() }
        val telat = standar?.let { java.time.Duration.between(it, LocalTime.parse(jam)).toMinutes().toInt() }?.takeIf { it > 0 }
        ab = Absen(absensi.idBaru { it.id }, a.id, hariIni, jam, null, "gps", if (telat != null) "telat" else "hadir", null, telat)
        absensi += ab
        pesan = if (telat != null) "Absen masuk tercatat ${jam.take(5)} (telat $telat menit)." else "Absen masuk tercatat ${jam.take(5)}. Selamat bekerja!"
    } else {
        ab = ada!!
        ab.jam_keluar = jam
        pesan = "Absen pulang tercatat ${jam.take(5)}. Hati-hati di jalan!"
    }
    println("[standin] ${if (masuk) "check-in" else "check-out"} ${a.nama} ${jam.take(5)}, jarak ${jarakBulat} m")
    return obj("message" to pesan, "absensi" to absenDto(ab), "jarak_meter" to jarakBulat, "radius_meter" to g.radius_meter)
}
