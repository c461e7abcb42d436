package com.welratix.hr.ui.umum

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ReceiptLong
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.Bolt
import androidx.compose.material.icons.filled.ConfirmationNumber
import androidx.compose.material.icons.filled.PhoneAndroid
import androidx.compose.material.icons.filled.SportsEsports
import androidx.compose.material.icons.filled.Wifi
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

import com.welratix.hr.data.models.PpobKategoriDto
import com.welratix.hr.data.models.PpobProdukDto

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Helper branding + klasifikasi/format PPOB: nama & warna brand, deteksi operator
 * dari prefix nomor, judul/subjudul kartu produk, label & pesan salah field nomor,
 * ikon kategori, dan grup riwayat.
 */
object Ppob {

    private val PREFIX = mapOf(
        "TELKOMSEL" to listOf("0811", "0812", "0813", "0821", "0822", "0823", "0851", "0852", "0853"),
        "INDOSAT" to listOf("0814", "0815", "0816", "0855", "0856", "0857", "0858"),
        "" to listOf("0817", "0818", "0819", "0859", "0877", "0878"),
        "AXIS" to listOf("0831", "0832", "0833", "0838"),
        "" to listOf("0895", "0896", "0897", "0898", "0899"),
        "SMARTFREN" to listOf("0881", "0882", "0883", "0884", "0885", "0886", "0887", "0888", "0889"),
    )

    // warna solid tiap brand — ARGB di sini = Color(hex).
    private val WARNA: Map<String, Long> = mapOf(
        "TELKOMSEL" to 0xFFE11D48,
        "" to 0xFF0F766E,
        "INDOSAT" to 0xFFCA8A04,
        "" to 0xFF2563EB,
        "AXIS" to 0xFF7C3AED,
        "" to 0xFFC026D3,
        "SMARTFREN" to 0xFFDB2777,
        "" to 0xFF0284C7,
        "DANA" to 0xFF0EA5E9,
        "GO PAY" to 0xFF059669,
        "" to 0xFF6D28D9,
        "SHOPEE PAY" to 0xFFEA580C,
        "LINKAJA" to 0xFFDC2626,
        "FREE FIRE" to 0xFFF97316,
        "MOBILE LEGENDS" to 0xFF1D4ED8,
        "PUBG MOBILE" to 0xFFB45309,
        "GOOGLE PLAY INDONESIA" to 0xFF16A34A,
    )

    // nama tampilan per key brand.
    private val NAMA = mapOf(
        "TELKOMSEL" to "Telkomsel",
        "INDOSAT" to "Indosat",
        "" to "",
        "AXIS" to "Axis",
        "" to "",
        "SMARTFREN" to "Smartfren",
        "GO PAY" to "GoPay",
        "SHOPEE PAY" to "ShopeePay",
        "FREE FIRE" to "Free Fire",
        "MOBILE LEGENDS" to "Mobile Legends",
        "PUBG MOBILE" to "PUBG Mobile",
        "GOOGLE PLAY INDONESIA" to "Google Play",
    )

    private val NOMINAL = Regex("")

    /** deteksi operator seluler dari 4 digit awal nomor; null kalau gak dikenali. */
    fun operator(nomor: String): String? {
        val p4 = nomor.take(4)
        return PREFIX.entries.firstOrNull { p4 in it.value }?.key
    }

    fun namaBrand(b: String?): String = NAMA.getOrElse((b ?: "").uppercase()) { b ?: "" }

    fun warnaBrand(b: String?): Color = Color(WARNA.getOrElse((b ?: "").uppercase()) { 0xFF475569 })

    /** inisial brand (2–3 huruf), "?" kalau kosong. */
    fun inisial(b: String?): String {
        val bersih = namaBrand(b).replace(Regex(""), "")
        val kata = bersih.split(*charArrayOf()).filter { it.isNotBlank() }
        if (kata.isEmpty()) return "?"
        val s = if (kata.size == 1) kata[0].take(if (kata[0].length <= 3) 3 else 2) else "${kata[0][0]}${kata[1][0]}"
        return s.uppercase()
    }

    // kategori yg field "nomor" = nomor HP
    fun pakaiHp(k: String?): Boolean = k in setOf("pulsa", "data", "ewallet")

    // kategori yg bisa auto-detect operator
    fun deteksi(k: String?): Boolean = k in setOf("pulsa", "data")

    // jenis layanan dari kode — dipakai buat placeholder field nomor.
    fun isPaket(k: String?): Boolean = k == "data"
    fun isPlnToken(k: String?): Boolean = k == "pln"
    fun isTagihan(k: String?): Boolean = k == "tagihan"
    fun isBpjs(k: String?): Boolean = (k ?: "").contains("bpjs", true)
    fun isPdam(k: String?): Boolean = (k ?: "").contains("pdam", true)
    fun isKeliling(k: String?): Boolean = (k ?: "").contains("keliling", true)
    fun isHpPascabayar(k: String?): Boolean = (k ?: "").contains("pasca", true)
    fun isBriva(k: String?): Boolean = (k ?: "").contains("briva", true)
    fun isTelkom(k: String?): Boolean = (k ?: "").contains("telkom", true)

    /** game Mobile Legends / Magic Chess butuh Zone ID selain User ID. */
    fun butuhZone(k: String?, brand: String?): Boolean =
        k == "game" && ((brand ?: "").contains("MOBILE LEGENDS", true) || (brand ?: "").contains("MAGIC CHESS", true))

    /** judul nominal kartu produk: buat kategori tertentu ambil nominal dari nama
     *  produk, sisanya buang prefix brand dari nama. */
    fun judul(p: PpobProdukDto, brand: String?, kat: String?): String {
        val nama = p.nama ?: ""
        if (kat in setOf("pulsa", "", "ewallet", "voucher")) {
            NOMINAL.find(nama)?.let { return it.value }
        }
        val b = brand ?: ""
        var tanpa = nama.replaceFirst(Regex("^${Regex.escape(b)}" + "", RegexOption.IGNORE_CASE), "")
        if (tanpa == nama && b.isNotBlank()) {
            tanpa = nama.replaceFirst(Regex("^${Regex.escape(b.split(*charArrayOf())[0])}" + "", RegexOption.IGNORE_CASE), "")
        }
        tanpa = tanpa.trim()
        return tanpa.ifBlank { nama }
    }

    /** baris kedua kartu — pakai `keterangan` admin kalau ada & pendek, sisanya
     *  rangkum dari kategori. */
    fun subjudul(p: PpobProdukDto, brand: String?, kat: String?): String? {
        p.keterangan?.takeIf { it.length < 90 }?.let { return it }
        return when (kat) {
            "pulsa" -> "Pulsa reguler"
            "" -> "Token listrik"
            "ewallet" -> "Saldo ${namaBrand(brand)}"
            else -> null
        }
    }

    /** label field nomor sesuai kategori + produk yg lagi dipilih. */
    fun labelNomor(k: PpobKategoriDto, brand: String?): String = when (k.kode) {
        "pulsa", "data" -> "Nomor HP"
        "game" -> if (butuhZone(k.kode, brand)) "User ID & Zone ID" else "User ID game"
        "pln" -> "Nomor meter / ID pelanggan PLN"
        "ewallet" -> "Nomor HP terdaftar di ${if (brand == null) "e-wallet" else namaBrand(brand)}"
        "voucher" -> "Nomor HP (buat kirim kode voucher)"
        else -> k.label_nomor ?: "Nomor pelanggan"
    }

    /** ambil digit aja (buang spasi/tanda hubung), maks 20 char. */
    fun normalisasi(v: String, k: String?, pasca: Boolean): String {
        val d = v.filter { it.isDigit() }.take(20)
        // HP 62… → 0… (bukan buat pascabayar / ID game).
        return if (d.startsWith("62") && k !in setOf("game", "") && pasca.not()) "0" + d.drop(2) else d
    }

    /** pesan error inline realtime (null = OK). manual = user pilih operator sendiri
     *  pas auto-detect gak bisa nebak. */
    fun salahNomor(n: String, k: String?, operator: String?, manual: Boolean): String? {
        if (n.isEmpty()) return null
        if (pakaiHp(k) || k == "voucher") {
            if (n.length >= 4 && !n.startsWith("08")) return "Nomor HP harus diawali 08."
            if (n.length > 13) return "Nomor HP kepanjangan (maks 13 digit)."
            if (deteksi(k) && n.length >= 4 && operator == null && !manual)
                return "Operator gak dikenali, pilih manual di bawah."
        }
        if (k == "" && n.length > 12) return "Nomor meter 11 digit atau ID pelanggan 12 digit."
        return null
    }

    fun ikonKategori(kode: String?): ImageVector = when (kode) {
        "pulsa" -> Icons.Filled.PhoneAndroid
        "data" -> Icons.Filled.Wifi
        "game" -> Icons.Filled.SportsEsports
        "ewallet" -> Icons.Filled.AccountBalanceWallet
        "pln" -> Icons.Filled.Bolt
        "tagihan" -> Icons.AutoMirrored.Filled.ReceiptLong
        else -> Icons.Filled.ConfirmationNumber // voucher & lainnya
    }

    /** fallback tebakan kode kategori dari nama kategori. */
    fun kodeDariKategori(k: String?): String {
        val s = (k ?: "").lowercase()
        return when {
            "" in s -> ""
            "data" in s -> "data"
            "pulsa" in s -> "pulsa"
            "money" in s || "wallet" in s -> "ewallet"
            "game" in s -> "game"
            "voucher" in s -> "voucher"
            else -> "tagihan"
        }
    }

    /** pengelompokan riwayat — Aktif / Sukses / Gagal. */
    fun grup(status: String?): String = when (status) {
        "sukses" -> "sukses"
        "tagihan", "pending", "menunggu_bayar" -> "aktif"
        else -> "gagal"
    }

    /** waktu riwayat → millis buat sort. pola SimpleDateFormat dicoba berurutan;
     *  null kalau kosong atau gak bisa di-parse. */
    fun waktuMs(iso: String?): Long? {
        if (iso.isNullOrBlank()) return null
        val pola = listOf("yyyy-MM-dd'T'HH:mm:ssXXX", "")
        for (p in pola) {
            return try {
                SimpleDateFormat(p, Locale.US).parse(iso)?.time
            } catch (_: Throwable) {
                continue
            }
        }
        return null
    }
}
