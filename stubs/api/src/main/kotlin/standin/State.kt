// Stand-in untuk server API aplikasi, untuk run dan test: STATE di memori.
// Diisi dari resources standin/seed.json; semua endpoint membaca dan mengubah objek ini, jadi apa
// yang diubah satu panggilan terbaca oleh panggilan berikutnya. Test boleh membaca/mengubahnya
// langsung (mis. geofence, saldo, min_versi) — kunci dengan synchronized(state) bila server jalan.
package standin

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import java.security.SecureRandom
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.YearMonth
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

// ─── Waktu ───────────────────────────────────────────────────────────────────

object Waktu {
    val zona: ZoneId = ZoneId.of("Asia/Jakarta")
    private val iso = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX")

    fun sekarang(): ZonedDateTime = ZonedDateTime.now(zona).withNano(0)
    fun hariIni(): LocalDate = LocalDate.now(zona)
    fun bulanIni(): String = YearMonth.now(zona).toString()

    /** "2025-06-01T10:15:00+07:00" — bentuk yang dibaca Ppob.waktuMs dan kawan-kawan. */
    fun iso(z: ZonedDateTime = sekarang()): String = z.format(iso)
    fun iso(t: LocalDateTime): String = t.atZone(zona).format(iso)
    fun jam(z: ZonedDateTime = sekarang()): String = z.toLocalTime().withNano(0).toString().let { if (it.length == 5) "$it:00" else it }

    /** ISO → ZonedDateTime; null bila tak terbaca. */
    fun baca(s: String?): ZonedDateTime? = s?.let { runCatching { ZonedDateTime.parse(it, iso) }.getOrNull() }
    fun msDari(s: String?): Long? = baca(s)?.toInstant()?.toEpochMilli()

    private val namaBulan = listOf("Januari", "Februari", "Maret", "April", "Mei", "Juni", "Juli", "Agustus", "September", "Oktober", "November", "Desember")

    /** "2025-06" → "Juni 2025". */
    fun labelBulan(periode: String): String {
        val ym = runCatching { YearMonth.parse(periode.take(7)) }.getOrNull() ?: return periode
        return "${namaBulan[ym.monthValue - 1]} ${ym.year}"
    }

    /**
     * Token tanggal relatif di seed.json, supaya data tetap "baru" kapan pun dijalankan:
     * `@H` hari ini, `@H-3` tiga hari lalu, `@B` bulan ini ("YYYY-MM"), `@B-1/05` tanggal 5 bulan
     * lalu, akhiran `T08:05` menjadikannya waktu ISO ("…T08:05:00+07:00").
     */
    fun relatif(token: String): String? {
        val m = Regex("^@([HB])([+-]\\d+)?(?:/(\\d{1,2}))?(?:T(\\d{2}:\\d{2}))?$").find(token) ?: return null
        val (jenis, geser, tgl, jam) = m.destructured
        val n = geser.ifEmpty { "0" }.toLong()
        val tanggal: LocalDate = if (jenis == "H") hariIni().plusDays(n) else {
            val ym = YearMonth.now(zona).plusMonths(n)
            if (tgl.isEmpty() && jam.isEmpty()) return ym.toString()
            ym.atDay(tgl.ifEmpty { "1" }.toInt().coerceIn(1, ym.lengthOfMonth()))
        }
        if (jam.isEmpty()) return tanggal.toString()
        return iso(tanggal.atTime(jam.substring(0, 2).toInt(), jam.substring(3).toInt()))
    }
}

// ─── Entitas ─────────────────────────────────────────────────────────────────

/** Setelan server; test boleh mengubah (mis. naikkan min_versi untuk memicu 426). */
class Setelan(
    var min_versi: String = "1.0.0",
    var versi_terbaru: String = "1.8.2",
    var url_unduh: String = "https://unduh.example/app/welratix.apk",
    var otp_berlaku_menit: Int = 5,
    var maks_percobaan: Int = 5,
    var kunci_menit: Int = 15,
    var kontak: Kontak = Kontak(),
    var cs_jam: String = "08.00–21.00 WIB",
)

class Rekening(var bank: String? = null, var nomor: String? = null, var nama: String? = null)

class Kontak(var nama: String? = null, var wa: String? = null, var rekening: MutableList<Rekening> = mutableListOf())

class Staf(
    var account_type: String? = null,
    var billing_role: String? = null,
    var jenjang: String? = null,
    var is_finance: Boolean? = null,
    var jam_masuk_standar: String? = null,
    var jabatan: String? = null,
    /** Komponen gaji bulanan (dipakai owner/gaji/generate). */
    var gaji_pokok: Long = 0,
    var tunjangan: Long = 0,
    var uang_makan_harian: Long = 0,
    var potongan_telat: Long = 0,
)

class Akun(
    var id: Int = 0,
    var nama: String? = null,
    var no_hp: String? = null,
    var email: String? = null,
    var peran: String? = "umum",
    var password: String? = null,
    /** PIN transaksi / PIN app (6 angka). */
    var pin: String? = null,
    var staf: Staf? = null,
    /** id Pelanggan (WiFi) yang terhubung ke akun ini. */
    var pelanggan_id: Int? = null,
    var akun_staf: MutableList<String> = mutableListOf(),
    var alamat: String? = null,
    // Dompet PPOB
    var saldo: Long = 0,
    var dibekukan: Boolean = false,
    // Percobaan salah (password/PIN/OTP tarik)
    var gagal_password: Int = 0,
    var gagal_pin: Int = 0,
    var kunci_sampai: String? = null,
    var dibuat: String? = null,
)

/** Paket internet yang dijual. */
class Paket(
    var id: Int = 0,
    var nama: String? = null,
    var harga: Long = 0,
    var kecepatan: String? = null,
    var deskripsi: String? = null,
    var dijual: Boolean = true,
)

/** Pelanggan WiFi (customer billing) beserta modem/ONU dan sesi PPPoE-nya. */
class Pelanggan(
    var id: Int = 0,
    var kode: String? = null,
    var nama: String? = null,
    var no_hp: String? = null,
    var email: String? = null,
    var alamat: String? = null,
    var lat: Double? = null,
    var lng: Double? = null,
    /** active / suspend / terminate (kosakata aplikasi) */
    var status: String = "active",
    var paket_id: Int? = null,
    var jatuh_tempo_tgl: Int = 10,
    var pppoe_username: String? = null,
    var pppoe_password: String? = null,
    var online: Boolean = false,
    var ip: String? = null,
    var online_sejak: String? = null,
    var odp_id: Int? = null,
    var terdaftar: String? = null,
    // Modem / ONU
    var onu_serial: String? = null,
    var onu_pabrikan: String? = null,
    var modem_model: String? = null,
    var rx_power: Double? = null,
    var wifi_ssid: String? = null,
    var wifi_password: String? = null,
    var perangkat_terhubung: Int = 0,
    var modem_sejak: String? = null,
    /** Paksa status modem (mis. "hang"); null = ikut online/offline. */
    var modem_status: String? = null,
) {
    /** ok / down / hang, seperti dibaca statusModem di aplikasi. */
    val statusModem: String get() = modem_status ?: if (online) "ok" else "down"
}

class RincianTagihan(var nama: String? = null, var jumlah: Long = 0)

/** Tagihan (invoice) bulanan pelanggan WiFi. */
class Tagihan(
    var id: Int = 0,
    var nomor: String? = null,
    var pelanggan_id: Int = 0,
    var periode: String? = null,
    var terbit: String? = null,
    var jatuh_tempo: String? = null,
    var rincian: MutableList<RincianTagihan> = mutableListOf(),
    var diskon: Long = 0,
    var pajak: Long = 0,
    var dibayar: Long = 0,
    var kode_unik: Int = 0,
    var batal: Boolean = false,
) {
    val total: Long get() = rincian.sumOf { it.jumlah } - diskon + pajak
    val sisa: Long get() = (total - dibayar).coerceAtLeast(0)

    /** paid / partial / overdue / unpaid / cancelled */
    val status: String get() = when {
        batal -> "cancelled"
        sisa <= 0 -> "paid"
        jatuh_tempo != null && jatuh_tempo!! < Waktu.hariIni().toString() -> "overdue"
        dibayar > 0 -> "partial"
        else -> "unpaid"
    }
}

/** Pembayaran tagihan (manual: pending → approved/rejected; online/kasir: langsung approved). */
class Pembayaran(
    var id: Int = 0,
    var tagihan_id: Int = 0,
    var pelanggan_id: Int = 0,
    var tanggal: String? = null,
    var jumlah: Long = 0,
    var metode: String? = "transfer",
    var bank: String? = null,
    var atas_nama: String? = null,
    var referensi: String? = null,
    var bukti: String? = null,
    var catatan: String? = null,
    /** pending / approved / rejected */
    var status: String = "pending",
    var alasan_tolak: String? = null,
    var diproses: String? = null,
)

class Balasan(var dari_staf: Boolean = false, var nama: String? = null, var pesan: String? = null, var waktu: String? = null)

/** Tiket gangguan pelanggan. */
class Tiket(
    var id: Int = 0,
    var pelanggan_id: Int = 0,
    var judul: String? = null,
    var isi: String? = null,
    /** open / in_progress / resolved / closed */
    var status: String = "open",
    var prioritas: String? = "medium",
    var dibuat: String? = null,
    var diperbarui: String? = null,
    var balasan: MutableList<Balasan> = mutableListOf(),
)

/** Sesi bayar online satu tagihan (URL dari bayar-online). */
class SesiBayar(var kode: String = "", var tagihan_id: Int = 0, var jumlah: Long = 0, var dibuat: String? = null, var lunas: Boolean = false)

// ─── PPOB, dompet, pendaftaran pasang ────────────────────────────────────────

class PpobProduk(
    var id: Int = 0,
    var nama: String? = null,
    var tipe: String? = null,
    /** Harga jual ke pembeli (prabayar). */
    var harga: Long = 0,
    /** Harga beli ke supplier. */
    var modal: Long = 0,
    /** Biaya admin (pascabayar). */
    var biaya_layanan: Long = 0,
    var keterangan: String? = null,
    var aktif: Boolean = true,
)

class PpobBrand(var nama: String? = null, var produk: MutableList<PpobProduk> = mutableListOf())

class PpobKategori(
    var kode: String? = null,
    var nama: String? = null,
    var pasca: Boolean = false,
    var butuh_cek_nama: Boolean = false,
    var label_nomor: String? = null,
    var brand: MutableList<PpobBrand> = mutableListOf(),
)

/** Data pelanggan PLN yang dikenal "supplier" (untuk cek-pln). */
class PlnPelanggan(var nomor: String = "", var nama: String? = null, var daya: String? = null)

class Lembar(var periode: String? = null, var nilai_tagihan: Long = 0, var denda: Long = 0)

/** Tagihan pascabayar yang dikenal "supplier" (untuk cek-tagihan). */
class TagihanPasca(
    var produk_id: Int = 0,
    var nomor: String = "",
    var nama: String? = null,
    var lembar: MutableList<Lembar> = mutableListOf(),
    var lunas: Boolean = false,
)

class PpobPesanan(
    var ref: String = "",
    var akun_id: Int = 0,
    var produk_id: Int = 0,
    var produk: String? = null,
    var kategori: String? = null,
    var brand: String? = null,
    /** prabayar / pascabayar */
    var jenis: String? = null,
    var nomor: String? = null,
    var nama_pelanggan: String? = null,
    var periode: String? = null,
    /** tagihan, menunggu_bayar, pending, sukses, gagal, refund, batal, kedaluwarsa */
    var status: String = "pending",
    var sn: String? = null,
    var harga: Long = 0,
    var admin: Long = 0,
    var modal: Long = 0,
    var rincian: MutableList<Lembar> = mutableListOf(),
    /** dompet / transfer */
    var metode: String? = null,
    var dibayar: Boolean = false,
    var dibayar_at: String? = null,
    var kode_unik: Int? = null,
    var batas: String? = null,
    var lapor_at: String? = null,
    /** null / perlu / selesai */
    var refund: String? = null,
    var refund_catatan: String? = null,
    var pesan: String? = null,
    var sumber: String? = "app",
    var rc: String? = null,
    var pesan_vendor: String? = null,
    var dibuat: String? = null,
    var selesai: String? = null,
    /** Pesanan yang sudah dikirim ke supplier tapi belum dijawab (owner bisa cek ulang). */
    var tunggu_supplier: Boolean = false,
)

class CaraBayar(
    var kode: String = "",
    var label: String? = null,
    var ket: String? = null,
    var persen: Double? = null,
    var tetap: Long? = null,
    var otomatis: Boolean = false,
) {
    /** Sama persis dengan CaraBayarDto.biaya di aplikasi. */
    fun biaya(nominal: Long): Long {
        if (!otomatis) return 0L
        val pct = persen ?: 0.0
        if (pct > 0) return Math.ceil(nominal.toDouble() / (1.0 - pct / 100.0)).toLong() - nominal
        return tetap ?: 0L
    }
}

class SetelanDompet(
    var min_topup: Long = 10_000,
    var maks_topup: Long = 5_000_000,
    var pilihan: MutableList<Long> = mutableListOf(),
    var metode: String = "transfer",
    var cara_bayar: MutableList<CaraBayar> = mutableListOf(),
    var batas_jam: Long = 24,
)

class Topup(
    var ref: String = "",
    var akun_id: Int = 0,
    var nominal: Long = 0,
    var metode: String = "transfer",
    var biaya: Long = 0,
    var kode_unik: Int = 0,
    /** menunggu, sukses, batal, ditolak, kedaluwarsa */
    var status: String = "menunggu",
    var diterima: Long? = null,
    var pesan: String? = null,
    var lapor_at: String? = null,
    var batas: String? = null,
    var dibuat: String? = null,
    var selesai: String? = null,
) {
    val tagihan_bayar: Long get() = nominal + kode_unik + biaya
}

class Mutasi(
    var id: Long = 0,
    var akun_id: Int = 0,
    /** masuk / keluar */
    var jenis: String = "masuk",
    var label: String? = null,
    var jumlah: Long = 0,
    var saldo_akhir: Long = 0,
    var keterangan: String? = null,
    var ref: String? = null,
    var waktu: String? = null,
)

/** Supplier PPOB (saldo deposit owner di supplier). */
class Supplier(
    var nama: String = "Supplier",
    var saldo: Long = 0,
    var saldo_waktu: String? = null,
    var batas_saldo: Long = 0,
    var mode_testing: Boolean = false,
    var bank: MutableList<Rekening> = mutableListOf(),
    var nama_pengirim: String? = null,
    /** Nomor pelanggan tetap owner di supplier. */
    var nomor_tetap: String? = null,
    var petunjuk: String? = null,
)

class DepositTiket(
    var id: Int = 0,
    var nominal: Long = 0,
    var transfer: Long = 0,
    var bank: String? = null,
    var metode: String? = "transfer",
    var no_rekening: String? = null,
    var berita: String? = null,
    var nama_pengirim: String? = null,
    /** menunggu / selesai / batal */
    var status: String = "menunggu",
    var dibuat: String? = null,
)

class Pendaftaran(
    var id: Int = 0,
    var akun_id: Int? = null,
    var nama: String? = null,
    var no_hp: String? = null,
    var nik: String? = null,
    var alamat: String? = null,
    var latitude: Double? = null,
    var longitude: Double? = null,
    var paket_id: Int? = null,
    var paket: String? = null,
    var catatan: String? = null,
    /** baru, dihubungi, survei, terpasang, batal */
    var status: String = "baru",
    var dibuat: String? = null,
)

// ─── Absensi, gaji, peta ─────────────────────────────────────────────────────

/** Titik kantor untuk absen GPS; test boleh memindah lat/lng atau radius. */
class Geofence(var aktif: Boolean = true, var lat: Double = 0.0, var lng: Double = 0.0, var radius_meter: Int = 100)

class Absen(
    var id: Int = 0,
    var akun_id: Int = 0,
    var tanggal: String = "",
    var jam_masuk: String? = null,
    var jam_keluar: String? = null,
    /** gps / fingerprint / manual */
    var metode: String = "gps",
    /** hadir / telat / izin / sakit / alpa */
    var status: String = "hadir",
    var catatan: String? = null,
    var telat_menit: Int? = null,
)

class ItemGaji(var jenis: String = "", var label: String = "", var nominal: Long = 0, /** tambah / potong */ var tipe: String = "tambah")

class BayarGaji(var nominal: Long = 0, var metode: String = "transfer", var catatan: String? = null, var dibayar_pada: String? = null)

/** Slip gaji satu karyawan per periode (draft → diajukan → approved → dibayar_sebagian → dibayar). */
class Gaji(
    var id: Int = 0,
    var akun_id: Int = 0,
    var periode: String = "",
    var status: String = "draft",
    var items: MutableList<ItemGaji> = mutableListOf(),
    var pembayaran: MutableList<BayarGaji> = mutableListOf(),
    var approved_at: String? = null,
    var dibayar_at: String? = null,
) {
    val total: Long get() = items.sumOf { if (it.tipe == "potong") -it.nominal else it.nominal }
    val dibayar: Long get() = pembayaran.sumOf { it.nominal }
}

/** Perangkat jaringan di peta (OLT / ODC / ODP). */
class Perangkat(
    var id: Int = 0,
    var name: String = "",
    var type: String = "odp",
    var latitude: Double = 0.0,
    var longitude: Double = 0.0,
    var parent_id: String? = null,
)

// ─── Panel reseller & investor ───────────────────────────────────────────────

/** Outlet reseller (mode kredit: bayar setelah terjual; mode deposit: saldo dipotong saat buat). */
class Outlet(
    var id: Int = 0,
    var akun_id: Int = 0,
    var nama_bisnis: String? = null,
    var pemilik: String? = null,
    var mode: String = "kredit",
    var limit_kredit: Long = 0,
    var deposit: Long = 0,
    /** Tagihan lama (sebelum data voucher di stand-in). */
    var tagihan_awal: Long = 0,
    /** Ada setoran otomatis lewat mesin (transfer dengan kode unik). */
    var mesin: Boolean = true,
    /** Batas akun staf hotspot per profil; null = tak terbatas. */
    var hak_maks_per_profil: Int? = null,
    var pengumuman: MutableList<String> = mutableListOf(),
)

/** Profil/produk hotspot yang dijual outlet. */
class ProfilHotspot(
    var profile_id: Int = 0,
    var nama: String? = null,
    var durasi: String? = null,
    var durasi_jam: Long = 24,
    var kecepatan: String? = null,
    var harga_jual: Long = 0,
    var modal: Long = 0,
)

class Voucher(
    var id: Int = 0,
    var outlet_id: Int = 0,
    var kode: String = "",
    var password: String = "",
    var profile_id: Int = 0,
    var batch: String? = null,
    var member: Boolean = false,
    var dibuat: String? = null,
    /** Waktu pertama dipakai login (terjual). */
    var aktif: String? = null,
    var habis: String? = null,
) {
    /** unused / active / expired */
    val status: String get() = when {
        aktif == null -> "unused"
        habis != null && Waktu.baca(habis)?.isBefore(Waktu.sekarang()) == true -> "expired"
        else -> "active"
    }
}

/** Pengguna hotspot yang sedang online. */
class SesiHotspot(
    var outlet_id: Int = 0,
    var username: String = "",
    var profile: String? = null,
    var is_staff: Boolean = false,
    var ip: String? = null,
    var mac: String? = null,
    var mulai: String? = null,
    var bytes_in: Long = 0,
    var bytes_out: Long = 0,
)

class Setoran(
    var id: Int = 0,
    var outlet_id: Int = 0,
    var jumlah: Long = 0,
    /** transfer / mesin */
    var metode: String? = "transfer",
    /** menunggu / diterima / ditolak */
    var status: String = "menunggu",
    /** lapor / mesin */
    var jenis: String? = "lapor",
    var catatan: String? = null,
    var tanggal: String? = null,
    var bukti: String? = null,
    /** Instruksi transfer mesin (kode unik, batas). */
    var rekening: String? = null,
    var bank: String? = null,
    var atas_nama: String? = null,
    var batas: String? = null,
)

class StafHotspot(
    var id: Int = 0,
    var outlet_id: Int = 0,
    var username: String = "",
    var password: String = "",
    var profile_id: Int = 0,
    var status: String = "aktif",
    var permanen: Boolean = true,
    var habis: String? = null,
    var super_operator: Boolean = false,
)

class PorsiInvestor(var box: String? = null, var jenis: String? = null, var persen: Double = 0.0)

class Distribusi(var periode: String = "", var box: String? = null, var untung_box: Long = 0, var persen: Double = 0.0, var bagian: Long = 0)

class Kantong(var kode: String = "", var label: String? = null, var saldo_awal: Long = 0)

class BankTarik(var kode: String = "", var nama: String? = null, var ewallet: Boolean = false)

/** Data panel investor satu akun. */
class Investor(
    var akun_id: Int = 0,
    var minimal_tarik: Long = 50_000,
    var porsi: MutableList<PorsiInvestor> = mutableListOf(),
    var distribusi: MutableList<Distribusi> = mutableListOf(),
    /** Kantong selain bagi hasil (mis. bonus); bagi hasil dihitung dari distribusi. */
    var kantong: MutableList<Kantong> = mutableListOf(),
    var diblok_sampai: String? = null,
)

class Penarikan(
    var id: Int = 0,
    var akun_id: Int = 0,
    var jumlah: Long = 0,
    var kantong: String = "bagi_hasil",
    var bank: String? = null,
    var no_rekening: String? = null,
    var atas_nama: String? = null,
    /** menunggu_otp / diproses / selesai / ditolak / batal */
    var status: String = "menunggu_otp",
    var catatan: String? = null,
    var waktu: String? = null,
    var percobaan: Int = 0,
)

/** Link sekali pakai ke panel web (panel/{jenis}/masuk). */
class LinkPanel(var token: String = "", var akun_id: Int = 0, var jenis: String = "", var ke: String? = null, var outlet: Int? = null, var dipakai: Boolean = false)

/** Satu sesi login (token Bearer). */
class Sesi(var token: String = "", var akun_id: Int = 0, var perangkat: String? = null, var lewat: String? = null, var dibuat: String? = null)

/** Kode OTP yang sedang berlaku untuk satu nomor/email. */
class Otp(
    var tujuan: String = "",
    var kode: String = "",
    var mode: String? = null,
    var kedaluwarsa: String = "",
    var percobaan: Int = 0,
)

// ─── State ───────────────────────────────────────────────────────────────────

class State(
    var setelan: Setelan = Setelan(),
    var akun: MutableList<Akun> = mutableListOf(),
    var paket: MutableList<Paket> = mutableListOf(),
    var pelanggan: MutableList<Pelanggan> = mutableListOf(),
    var tagihan: MutableList<Tagihan> = mutableListOf(),
    var pembayaran: MutableList<Pembayaran> = mutableListOf(),
    var tiket: MutableList<Tiket> = mutableListOf(),
    var sesi_bayar: MutableList<SesiBayar> = mutableListOf(),
    var ppob_aktif: Boolean = true,
    var ppob: MutableList<PpobKategori> = mutableListOf(),
    var pln: MutableList<PlnPelanggan> = mutableListOf(),
    var tagihan_pasca: MutableList<TagihanPasca> = mutableListOf(),
    var pesanan: MutableList<PpobPesanan> = mutableListOf(),
    var dompet: SetelanDompet = SetelanDompet(),
    var topup: MutableList<Topup> = mutableListOf(),
    var mutasi: MutableList<Mutasi> = mutableListOf(),
    var supplier: Supplier = Supplier(),
    var deposit: MutableList<DepositTiket> = mutableListOf(),
    var pendaftaran: MutableList<Pendaftaran> = mutableListOf(),
    var geofence: Geofence = Geofence(),
    var absensi: MutableList<Absen> = mutableListOf(),
    var gaji: MutableList<Gaji> = mutableListOf(),
    var perangkat: MutableList<Perangkat> = mutableListOf(),
    var outlet: MutableList<Outlet> = mutableListOf(),
    var profil_hotspot: MutableList<ProfilHotspot> = mutableListOf(),
    var voucher: MutableList<Voucher> = mutableListOf(),
    var sesi_hotspot: MutableList<SesiHotspot> = mutableListOf(),
    var setoran: MutableList<Setoran> = mutableListOf(),
    var staf_hotspot: MutableList<StafHotspot> = mutableListOf(),
    var bank_tarik: MutableList<BankTarik> = mutableListOf(),
    var investor: MutableList<Investor> = mutableListOf(),
    var penarikan: MutableList<Penarikan> = mutableListOf(),
    var link_panel: MutableList<LinkPanel> = mutableListOf(),
    var sesi: MutableList<Sesi> = mutableListOf(),
    var otp: MutableList<Otp> = mutableListOf(),
) {
    /** Alamat server (diisi StandIn.start) untuk URL bayar / panel web. */
    @Transient var alamatServer: String = "http://127.0.0.1:8080/"

    /** Log OTP terkirim: tujuan → kode terakhir (juga dicetak ke stdout). */
    @Transient var logOtp: MutableMap<String, String> = mutableMapOf()

    fun akunDariToken(token: String): Akun? {
        val s = sesi.firstOrNull { it.token == token } ?: return null
        return akun.firstOrNull { it.id == s.akun_id }
    }

    fun akunId(id: Int): Akun? = akun.firstOrNull { it.id == id }
    fun pelangganId(id: Int): Pelanggan? = pelanggan.firstOrNull { it.id == id }
    fun paketId(id: Int?): Paket? = paket.firstOrNull { it.id == id }

    /** Cari akun lewat nomor HP (0812…, 62812…, +62812…) atau email. */
    fun cariAkun(login: String): Akun? {
        val l = login.trim()
        if (l.contains('@')) return akun.firstOrNull { it.email.equals(l, ignoreCase = true) }
        val hp = normalHp(l)
        return akun.firstOrNull { it.no_hp != null && normalHp(it.no_hp!!) == hp }
    }

    /** Pelanggan WiFi yang nomor HP-nya [tujuan] (bukan email). */
    fun pelangganHp(tujuan: String): Pelanggan? {
        if (tujuan.contains('@')) return null
        val hp = normalHp(tujuan)
        return pelanggan.firstOrNull { it.no_hp != null && normalHp(it.no_hp!!) == hp }
    }

    fun otpTerakhir(tujuan: String): String? =
        logOtp[kunciTujuan(tujuan)] ?: logOtp[tujuan]

    fun kunciTujuan(tujuan: String): String = if (tujuan.contains('@')) tujuan.trim().lowercase() else normalHp(tujuan)

    /** Catat & "kirim" OTP: kodenya ke stdout dan ke [logOtp]. */
    fun kirimOtp(tujuan: String, mode: String?, keterangan: String = mode ?: "-"): Otp {
        val kunci = kunciTujuan(tujuan)
        otp.removeAll { it.tujuan == kunci && it.mode == mode }
        val o = Otp(kunci, kodeAcak(6), mode, Waktu.iso(Waktu.sekarang().plusMinutes(setelan.otp_berlaku_menit.toLong())))
        otp += o
        logOtp[kunci] = o.kode
        println("[standin] OTP $keterangan untuk $kunci: ${o.kode} (berlaku ${setelan.otp_berlaku_menit} menit)")
        return o
    }

    fun tokenBaru(a: Akun, perangkat: String?, lewat: String): String {
        val t = "${a.id}|" + kodeAcak(40, ALFANUM)
        sesi += Sesi(t, a.id, perangkat, lewat, Waktu.iso())
        return t
    }

    companion object {
        /** Muat seed.json dari class path (resources standin/seed.json). */
        fun dariSeed(): State {
            val teks = State::class.java.getResourceAsStream("/standin/seed.json")?.reader(Charsets.UTF_8)?.readText()
                ?: error("standin/seed.json tidak ada di class path")
            return dariJson(teks)
        }

        fun dariJson(teks: String): State {
            val pohon = ganti(JsonParser.parseString(teks))
            val s = gson.fromJson(pohon, State::class.java)
            // Token tanggal relatif bisa jatuh di hari yang sama atau di masa depan: absensi seed
            // hanya untuk hari-hari sebelum hari ini, satu baris per orang per tanggal.
            val hariIni = Waktu.hariIni().toString()
            s.absensi = s.absensi.filter { it.tanggal < hariIni }.distinctBy { it.akun_id to it.tanggal }.toMutableList()
            return s
        }

        /** Ganti token tanggal relatif ("@H-3", "@B-1/05T08:00") di seluruh pohon JSON. */
        private fun ganti(e: JsonElement): JsonElement = when {
            e.isJsonObject -> JsonObject().also { o -> e.asJsonObject.entrySet().forEach { (k, v) -> o.add(k, ganti(v)) } }
            e.isJsonArray -> JsonArray().also { a -> e.asJsonArray.forEach { a.add(ganti(it)) } }
            e.isJsonPrimitive && e.asJsonPrimitive.isString && e.asString.startsWith("@") ->
                Waktu.relatif(e.asString)?.let { JsonPrimitive(it) } ?: e
            else -> e
        }
    }
}

// ─── Pembantu umum ───────────────────────────────────────────────────────────

private val acak = SecureRandom()
const val ANGKA = "0123456789"
const val ALFANUM = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"

fun kodeAcak(panjang: Int, huruf: String = ANGKA): String =
    (1..panjang).map { huruf[acak.nextInt(huruf.length)] }.joinToString("")

fun angkaAcak(dari: Int, sampai: Int): Int = dari + acak.nextInt(sampai - dari + 1)

/** Nomor HP ke bentuk 08…: "+62 812-3456" → "0812…". */
fun normalHp(hp: String): String {
    val d = hp.filter(Char::isDigit)
    return when {
        d.startsWith("62") -> "0" + d.substring(2)
        d.startsWith("8") -> "0$d"
        else -> d
    }
}

/** Nomor untuk wa.me: "0812…" → "62812…". */
fun hpWa(hp: String?): String? = hp?.let { normalHp(it) }?.let { if (it.startsWith("0")) "62" + it.substring(1) else it }

/** Sensor nomor: "081234567890" → "0812****7890". */
fun sensorHp(hp: String): String = if (hp.length <= 8) hp else hp.take(4) + "*".repeat(hp.length - 8) + hp.takeLast(4)

fun <T> MutableList<T>.idBaru(id: (T) -> Int): Int = (maxOfOrNull(id) ?: 0) + 1

/** Jarak dua titik (meter), rumus haversine. */
fun haversine(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
    val r = 6_371_000.0
    val dLat = Math.toRadians(lat2 - lat1)
    val dLng = Math.toRadians(lng2 - lng1)
    val a = Math.sin(dLat / 2).let { it * it } +
        Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2).let { it * it }
    return 2 * r * Math.asin(Math.sqrt(a))
}
