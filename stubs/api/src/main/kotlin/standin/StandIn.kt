// Stand-in untuk server API aplikasi (BuildConfig.API_BASE_URL), untuk run dan test di mesin ini.
// Inti HTTP: server JDK (com.sun.net.httpserver), router jalur, pembantu JSON, penjaga token
// (Bearer) dan versi (X-App-Versi), serta galat berbentuk ApiErrorBody.
package standin

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** Awalan jalur API; jalur aplikasi (mis. `masuk`, `owner/ringkasan`) relatif terhadapnya. */
const val AWALAN_API = "/api/v2/"

/**
 * Server stand-in. Test: `val s = StandIn().start()` (port 0 = port bebas), lalu arahkan
 * ApiClient ke [baseUrl]; [otpTerakhir] membaca kode OTP terakhir, [state] adalah datanya.
 */
class StandIn(val state: State = State.dariSeed()) {
    private var server: HttpServer? = null
    private var pelaksana: ExecutorService? = null
    private val router = Router()

    init {
        daftarAkun(router, state)
        daftarPpob(router, state)
        daftarOwner(router, state)
        daftarKerja(router, state)
        daftarPanel(router, state)
        daftarPelanggan(router, state)
    }

    /** Port yang sedang dipakai (setelah [start]). */
    val port: Int get() = server?.address?.port ?: error("StandIn belum jalan")

    /** Alamat dasar server, berakhiran "/", mis. http://127.0.0.1:8080/ */
    val alamat: String get() = "http://127.0.0.1:$port/"

    /** Base URL API untuk ApiClient (berakhiran "/"), mis. http://127.0.0.1:8080/api/v2/ */
    val baseUrl: String get() = "http://127.0.0.1:$port$AWALAN_API"

    /** Jalankan server; port 0 = pilih port bebas. */
    fun start(port: Int = 0): StandIn {
        val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        s.createContext("/") { ex -> layani(ex) }
        pelaksana = Executors.newFixedThreadPool(4)
        s.executor = pelaksana
        s.start()
        server = s
        state.alamatServer = alamat
        return this
    }

    fun stop() {
        server?.stop(0)
        pelaksana?.shutdownNow()
        server = null
    }

    /** Kode OTP terakhir yang "dikirim" ke nomor/email ini (juga untuk OTP tarik dana). */
    fun otpTerakhir(noHpAtauEmail: String): String? = synchronized(state) { state.otpTerakhir(noHpAtauEmail) }

    private fun layani(ex: HttpExchange) {
        val jalurPenuh = ex.requestURI.rawPath
        val hasil: Pair<Int, ByteArray> = try {
            when {
                jalurPenuh.startsWith(AWALAN_API) -> layaniApi(ex, jalurPenuh.removePrefix(AWALAN_API))
                else -> synchronized(state) { halamanWeb(state, ex.requestMethod, jalurPenuh, bacaQuery(ex.requestURI.rawQuery), bacaForm(ex)) }
                    ?.let { html -> 200 to html.toByteArray() }
                    ?: (404 to "Tidak ditemukan".toByteArray())
            }
        } catch (e: Exception) {
            e.printStackTrace()
            500 to json(galatBody("Kesalahan server stand-in: ${e.message}", null, null, emptyMap())).toByteArray()
        }
        val (kode, isi) = hasil
        val jenis = if (jalurPenuh.startsWith(AWALAN_API)) "application/json; charset=utf-8" else "text/html; charset=utf-8"
        ex.responseHeaders.add("Content-Type", jenis)
        ex.sendResponseHeaders(kode, if (isi.isEmpty()) -1 else isi.size.toLong())
        if (isi.isNotEmpty()) ex.responseBody.use { it.write(isi) }
        ex.close()
        println("[standin] ${ex.requestMethod} $jalurPenuh -> $kode")
    }

    private fun layaniApi(ex: HttpExchange, jalur: String): Pair<Int, ByteArray> {
        val p = Permintaan(
            metode = ex.requestMethod.uppercase(),
            jalur = jalur.trimEnd('/'),
            query = bacaQuery(ex.requestURI.rawQuery),
            header = { nama -> ex.requestHeaders.getFirst(nama) },
            isi = ex.requestBody.readBytes(),
        )
        return try {
            val body = synchronized(state) { jalankan(p) }
            200 to json(body).toByteArray()
        } catch (g: Galat) {
            g.status to json(galatBody(g.message, g.reason, g.errors, g.tambahan)).toByteArray()
        }
    }

    private fun jalankan(p: Permintaan): Any? {
        // Klien lebih tua dari versi minimum → 426, apa pun jalurnya.
        val versi = p.header("X-App-Versi")
        if (versi != null && bandingVersi(versi, state.setelan.min_versi) < 0) {
            val tujuan = maxOf(state.setelan.versi_terbaru, state.setelan.min_versi, Comparator(::bandingVersi))
            throw Galat(426, "Versi aplikasi $versi sudah tidak didukung. Perbarui ke versi $tujuan.", "wajib_update")
        }
        val (rute, param) = router.cari(p.metode, p.jalur)
            ?: throw Galat(if (router.adaJalur(p.jalur)) 405 else 404, "Endpoint tidak ditemukan: ${p.metode} ${p.jalur}")
        p.param = param
        if (rute.butuhLogin) {
            val auth = p.header("Authorization")
            val token = auth?.removePrefix("Bearer ")?.trim()
            val akun = token?.let { state.akunDariToken(it) }
                ?: throw Galat(401, "Sesi berakhir. Silakan masuk lagi.", "unauthenticated")
            p.token = token
            p.akun = akun
        }
        return rute.aksi(p)
    }
}

/** Menjalankan stand-in sendirian: port dari argumen pertama, env PORT, atau 8080. */
fun main(args: Array<String>) {
    val port = args.firstOrNull()?.toIntOrNull() ?: System.getenv("PORT")?.toIntOrNull() ?: 8080
    val s = StandIn().start(port)
    println("[standin] API stand-in jalan di ${s.baseUrl}")
    println("[standin] Login contoh: owner@welratix.test / rahasia123 (lihat stubs/api/README.md)")
    Runtime.getRuntime().addShutdownHook(Thread { s.stop() })
    Thread.currentThread().join()
}

// ─── Permintaan, galat, router ───────────────────────────────────────────────

/** Galat API → status HTTP + body {message, reason, errors, …} seperti ApiErrorBody. */
class Galat(
    val status: Int,
    override val message: String,
    val reason: String? = null,
    val errors: Map<String, List<String>>? = null,
    val tambahan: Map<String, Any?> = emptyMap(),
) : RuntimeException(message)

/** Galat validasi 422 ala Laravel: message = pesan pertama, errors = {field: [pesan]}. */
fun galatValidasi(field: String, pesan: String, reason: String? = null): Galat =
    Galat(422, pesan, reason, mapOf(field to listOf(pesan)))

fun galatBody(message: String, reason: String?, errors: Map<String, List<String>>?, tambahan: Map<String, Any?>): Map<String, Any?> =
    linkedMapOf<String, Any?>("message" to message, "reason" to reason, "errors" to errors) + tambahan

class Permintaan(
    val metode: String,
    val jalur: String,
    val query: Map<String, String>,
    val header: (String) -> String?,
    val isi: ByteArray,
) {
    var param: Map<String, String> = emptyMap()
    var token: String? = null
    var akun: Akun? = null

    /** Akun pemanggil (hanya di rute yang butuh login). */
    val saya: Akun get() = akun ?: throw Galat(401, "Sesi berakhir. Silakan masuk lagi.", "unauthenticated")

    val jenisIsi: String get() = header("Content-Type").orEmpty()

    /** Body JSON sebagai objek; body kosong = objek kosong. */
    val body: JsonObject by lazy {
        if (isi.isEmpty() || jenisIsi.startsWith("multipart/")) JsonObject()
        else try {
            JsonParser.parseString(String(isi, Charsets.UTF_8)).takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
        } catch (e: Exception) {
            throw Galat(400, "Body JSON tidak valid.")
        }
    }

    fun path(nama: String): String = param[nama] ?: throw Galat(404, "Parameter $nama tidak ada.")
    fun pathInt(nama: String): Int = path(nama).toIntOrNull() ?: throw Galat(404, "Data tidak ditemukan.")

    private fun el(k: String): JsonElement? = body.get(k)?.takeUnless { it is JsonNull }

    fun str(k: String): String? = el(k)?.let { if (it.isJsonPrimitive) it.asString else it.toString() }
    fun int(k: String): Int? = el(k)?.let { runCatching { it.asInt }.getOrNull() ?: it.asString.toIntOrNull() }
    fun long(k: String): Long? = el(k)?.let { runCatching { it.asLong }.getOrNull() ?: it.asString.toDoubleOrNull()?.toLong() }
    fun double(k: String): Double? = el(k)?.let { runCatching { it.asDouble }.getOrNull() }
    fun bool(k: String): Boolean? = el(k)?.let { runCatching { it.asBoolean }.getOrNull() }

    /** Field teks wajib; kosong/tak ada → 422 dengan errors{field}. */
    fun wajib(k: String, label: String = k): String =
        str(k)?.takeIf { it.isNotBlank() } ?: throw galatValidasi(k, "$label wajib diisi.")

    fun wajibLong(k: String, label: String = k): Long =
        long(k) ?: throw galatValidasi(k, "$label wajib diisi.")

    fun wajibInt(k: String, label: String = k): Int =
        int(k) ?: throw galatValidasi(k, "$label wajib diisi.")

    fun q(k: String): String? = query[k]?.takeIf { it.isNotEmpty() }

    /** Bagian multipart/form-data: nama → (isi, nama berkas). */
    val bagian: Map<String, Pair<ByteArray, String?>> by lazy { bacaMultipart(jenisIsi, isi) }
}

class Rute(val metode: String, val pola: List<String>, val butuhLogin: Boolean, val aksi: (Permintaan) -> Any?)

class Router {
    private val rute = mutableListOf<Rute>()

    fun get(pola: String, butuhLogin: Boolean = true, aksi: (Permintaan) -> Any?) = tambah("GET", pola, butuhLogin, aksi)
    fun post(pola: String, butuhLogin: Boolean = true, aksi: (Permintaan) -> Any?) = tambah("POST", pola, butuhLogin, aksi)

    private fun tambah(metode: String, pola: String, butuhLogin: Boolean, aksi: (Permintaan) -> Any?) {
        rute += Rute(metode, pola.split("/"), butuhLogin, aksi)
    }

    /** Rute yang cocok; segmen literal menang atas {param} (mis. reseller/voucher atas reseller/{aksi}). */
    fun cari(metode: String, jalur: String): Pair<Rute, Map<String, String>>? {
        // Each path segment is decoded with URLDecoder, which follows form encoding, so a literal
        // "+" in a segment becomes a space, whereas percent-decoding of a URI path per RFC 3986
        // leaves "+" unchanged; a "{param}" value containing "+" therefore reaches the handler
        // with spaces.
        val seg = jalur.split("/").map { URLDecoder.decode(it, Charsets.UTF_8) }
        return rute.filter { it.metode == metode }
            .mapNotNull { r -> cocok(r.pola, seg)?.let { r to it } }
            .minByOrNull { (_, param) -> param.size }
    }

    fun adaJalur(jalur: String): Boolean {
        val seg = jalur.split("/")
        return rute.any { cocok(it.pola, seg) != null }
    }

    private fun cocok(pola: List<String>, seg: List<String>): Map<String, String>? {
        // {aksi...} menelan sisa segmen (reseller/{aksi...} menerima "setoran/mesin").
        val ekor = pola.lastOrNull()?.endsWith("...}") == true
        if (!ekor && pola.size != seg.size) return null
        if (ekor && seg.size < pola.size) return null
        val hasil = mutableMapOf<String, String>()
        pola.forEachIndexed { i, p ->
            when {
                p.startsWith("{") && p.endsWith("...}") -> hasil[p.removeSurrounding("{", "...}")] = seg.drop(i).joinToString("/")
                p.startsWith("{") -> {
                    if (seg[i].isEmpty()) return null
                    hasil[p.removeSurrounding("{", "}")] = seg[i]
                }
                p != seg[i] -> return null
            }
        }
        return hasil
    }
}

// ─── JSON & pembantu ─────────────────────────────────────────────────────────

/** Gson tanpa serializeNulls: field null tidak dikirim (klien membacanya sebagai null). */
val gson: Gson = GsonBuilder().disableHtmlEscaping().create()

fun json(x: Any?): String = gson.toJson(x)

/** Objek JSON berurutan dari pasangan; nilai null dibuang saat serialisasi. */
fun obj(vararg isi: Pair<String, Any?>): Map<String, Any?> = linkedMapOf(*isi)

fun bacaQuery(raw: String?): Map<String, String> =
    raw.orEmpty().split("&").filter { it.isNotEmpty() }.associate {
        val i = it.indexOf('=')
        if (i < 0) URLDecoder.decode(it, Charsets.UTF_8) to ""
        else URLDecoder.decode(it.substring(0, i), Charsets.UTF_8) to URLDecoder.decode(it.substring(i + 1), Charsets.UTF_8)
    }

private fun bacaForm(ex: HttpExchange): Map<String, String> =
    if (ex.requestMethod.equals("POST", true)) bacaQuery(String(ex.requestBody.readBytes(), Charsets.UTF_8)) else emptyMap()

/** Pengurai multipart/form-data sederhana. */
fun bacaMultipart(jenisIsi: String, isi: ByteArray): Map<String, Pair<ByteArray, String?>> {
    val batas = Regex("boundary=\"?([^\";]+)\"?").find(jenisIsi)?.groupValues?.get(1) ?: return emptyMap()
    val pemisah = "--$batas".toByteArray()
    val hasil = linkedMapOf<String, Pair<ByteArray, String?>>()
    var mulai = cariBytes(isi, pemisah, 0)
    while (mulai >= 0) {
        val awalBagian = mulai + pemisah.size
        if (awalBagian + 2 <= isi.size && isi[awalBagian] == '-'.code.toByte() && isi[awalBagian + 1] == '-'.code.toByte()) break
        val akhir = cariBytes(isi, pemisah, awalBagian)
        if (akhir < 0) break
        val potong = isi.copyOfRange(awalBagian, akhir)
        val batasKepala = cariBytes(potong, "\r\n\r\n".toByteArray(), 0)
        if (batasKepala >= 0) {
            val kepala = String(potong, 0, batasKepala, Charsets.UTF_8)
            var data = potong.copyOfRange(batasKepala + 4, potong.size)
            if (data.size >= 2 && data[data.size - 2] == '\r'.code.toByte() && data[data.size - 1] == '\n'.code.toByte()) {
                data = data.copyOfRange(0, data.size - 2)
            }
            val nama = Regex("name=\"([^\"]*)\"").find(kepala)?.groupValues?.get(1)
            val berkas = Regex("filename=\"([^\"]*)\"").find(kepala)?.groupValues?.get(1)
            if (nama != null) hasil[nama] = data to berkas
        }
        mulai = akhir
    }
    return hasil
}

private fun cariBytes(isi: ByteArray, cari: ByteArray, dari: Int): Int {
    var i = dari
    while (i <= isi.size - cari.size) {
        var j = 0
        while (j < cari.size && isi[i + j] == cari[j]) j++
        if (j == cari.size) return i
        i++
    }
    return -1
}

/** Banding versi bertitik secara numerik: "1.8.2" vs "1.10.0". */
fun bandingVersi(a: String, b: String): Int {
    val x = a.split(".").map { it.filter(Char::isDigit).toIntOrNull() ?: 0 }
    val y = b.split(".").map { it.filter(Char::isDigit).toIntOrNull() ?: 0 }
    for (i in 0 until maxOf(x.size, y.size)) {
        val c = (x.getOrElse(i) { 0 }).compareTo(y.getOrElse(i) { 0 })
        if (c != 0) return c
    }
    return 0
}

/** Tolak bila akun tidak memenuhi syarat peran → 403. */
fun syarat(ok: Boolean, pesan: String = "Akun ini tidak punya akses ke menu ini.") {
    if (!ok) throw Galat(403, pesan, "tanpa_akses")
}

fun tidakAda(apa: String): Nothing = throw Galat(404, "$apa tidak ditemukan.")

// ─── Halaman web (di luar API) ───────────────────────────────────────────────

/**
 * Halaman HTML yang dibuka aplikasi di browser/WebView: gerbang bayar (`/bayar/{kode}`, URL
 * bayar-online dan link bayar otomatis), panel web (`/panel/{jenis}?t=…`, URL sekali pakai dari
 * panel/{jenis}/masuk), bukti transfer (`/bukti/{id}`) dan login hotspot (`/hotspot/masuk?u=&p=`).
 * null = tidak ada halaman itu.
 */
fun halamanWeb(s: State, metode: String, jalur: String, query: Map<String, String>, form: Map<String, String>): String? = when {
    jalur.startsWith("/bayar/") -> s.halamanBayar(metode, jalur.removePrefix("/bayar/").trimEnd('/'), form)
    jalur.startsWith("/panel/") -> s.halamanPanel(jalur.removePrefix("/panel/").trimEnd('/'), query)
    jalur.startsWith("/bukti/") -> s.halamanBukti(jalur.removePrefix("/bukti/").trimEnd('/'))
    jalur.startsWith("/hotspot/") -> s.halamanHotspot(jalur.removePrefix("/hotspot/").trimEnd('/'), query)
    else -> null
}

/** Kerangka HTML sederhana untuk halaman web stand-in. */
fun html(judul: String, isi: String): String = """
    <!doctype html><html lang="id"><head><meta charset="utf-8">
    <meta name="viewport" content="width=device-width, initial-scale=1"><title>$judul</title>
    <style>body{font-family:sans-serif;margin:24px;color:#1e293b}h1{font-size:20px}
    .kartu{border:1px solid #cbd5e1;border-radius:12px;padding:16px;margin:12px 0}
    button{background:#4f46e5;color:#fff;border:0;border-radius:8px;padding:10px 16px;font-size:16px}</style>
    </head><body><h1>$judul</h1>$isi</body></html>
""".trimIndent()

fun esc(s: String?): String = s.orEmpty().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
