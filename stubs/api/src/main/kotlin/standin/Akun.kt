// Stand-in untuk server API aplikasi, untuk run dan test: otentikasi & akun.
// otp/kirim, otp/verifikasi, masuk, login, logout, me, akun/password, akun/pin, akun/profil,
// akun/hapus, versi. Token acak per login; OTP 6 angka acak dengan masa berlaku, dicetak ke log.
package standin

private val POLA_EMAIL = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$")

fun daftarAkun(r: Router, s: State) {
    r.post("otp/kirim", butuhLogin = false) { p -> s.otpKirim(p) }
    r.post("otp/verifikasi", butuhLogin = false) { p -> s.otpVerifikasi(p) }
    r.post("masuk", butuhLogin = false) { p -> s.masuk(p) }
    r.post("login", butuhLogin = false) { p -> s.loginPin(p) }
    r.get("versi", butuhLogin = false) { p ->
        val klien = p.header("X-App-Versi")
        obj(
            "terbaru" to s.setelan.versi_terbaru,
            "min_versi" to s.setelan.min_versi,
            "wajib" to (klien != null && bandingVersi(klien, s.setelan.versi_terbaru) < 0 && bandingVersi(klien, s.setelan.min_versi) < 0),
            "url" to s.setelan.url_unduh,
        )
    }
    r.post("logout") { p ->
        s.sesi.removeAll { it.token == p.token }
        obj("message" to "Berhasil keluar.")
    }
    r.get("me") { p -> obj("akun" to s.akunDto(p.saya)) }
    r.post("akun/password") { p -> s.aturPassword(p) }
    r.post("akun/pin") { p -> s.aturPin(p) }
    r.post("akun/profil") { p ->
        val a = p.saya
        val nama = p.wajib("nama", "Nama").trim()
        if (nama.length < 2) throw galatValidasi("nama", "Nama minimal 2 karakter.")
        val email = p.str("email")?.trim()?.ifBlank { null }
        if (email != null) s.cekEmail(email, a)
        a.nama = nama
        if (email != null) a.email = email
        obj("akun" to s.akunDto(a))
    }
    r.post("akun/hapus") { p ->
        val a = p.saya
        if (p.str("konfirmasi") != "HAPUS") throw galatValidasi("konfirmasi", "Ketik HAPUS untuk menghapus akun.")
        syarat(a.staf == null, "Akun staf tidak bisa dihapus dari aplikasi. Hubungi admin lewat WhatsApp.")
        s.akun.remove(a)
        s.sesi.removeAll { it.akun_id == a.id }
        println("[standin] akun #${a.id} (${a.nama}) dihapus")
        obj("message" to "Akun kamu sudah dihapus.")
    }
}

/** AkunDto: kunci = nama properti model aplikasi. */
fun State.akunDto(a: Akun): Map<String, Any?> = obj(
    "id" to a.id,
    "nama" to a.nama,
    "no_hp" to a.no_hp,
    "email" to a.email,
    "peran" to a.peran,
    "punya_pin_app" to (a.pin != null),
    "punya_password" to (a.password != null),
    "staf" to a.staf?.let {
        obj(
            "account_type" to it.account_type,
            "billing_role" to it.billing_role,
            "jenjang" to it.jenjang,
            "is_finance" to it.is_finance,
            "jam_masuk_standar" to it.jam_masuk_standar,
        )
    },
    "langganan" to a.pelanggan_id?.let { pelangganId(it) }?.let { obj("customer_id" to it.id, "nama" to it.nama) },
    "akun_staf" to a.akun_staf.takeIf { it.isNotEmpty() },
    "jabatan" to a.staf?.jabatan,
    "paket_wifi" to a.pelanggan_id?.let { pelangganId(it) }?.let { paketId(it.paket_id)?.nama },
    "lokasi" to (a.pelanggan_id?.let { pelangganId(it) }?.alamat ?: a.alamat)?.let { obj("alamat" to it) },
)

private fun State.loginResponse(a: Akun, perangkat: String?, lewat: String, perluPassword: Boolean = a.password == null) = obj(
    "token" to tokenBaru(a, perangkat, lewat),
    "akun" to akunDto(a),
    "perlu_atur_pin" to (a.pin == null && a.staf == null),
    "perlu_buat_password" to perluPassword,
)

fun State.cekEmail(email: String, pemilik: Akun?) {
    if (!POLA_EMAIL.matches(email)) throw galatValidasi("email", "Format email tidak valid.")
    if (akun.any { it !== pemilik && it.email.equals(email, ignoreCase = true) }) {
        throw galatValidasi("email", "Email ini sudah dipakai akun lain.", "sudah_terdaftar")
    }
}

/** Akun sedang dikunci karena salah berulang? → 429 dengan lock_menit. */
private fun State.cekKunci(a: Akun) {
    val sampai = Waktu.baca(a.kunci_sampai) ?: return
    val sisaMenit = java.time.Duration.between(Waktu.sekarang(), sampai).toMinutes() + 1
    if (Waktu.sekarang().isBefore(sampai)) {
        throw Galat(429, "Terlalu banyak percobaan salah. Coba lagi $sisaMenit menit lagi.", "terkunci", tambahan = mapOf("lock_menit" to sisaMenit.toInt()))
    }
    a.kunci_sampai = null
}

/** Catat satu percobaan salah; kunci akun bila jatah habis. */
private fun State.salah(a: Akun, gagal: Int, pesan: String, reason: String, field: String): Nothing {
    val sisa = setelan.maks_percobaan - gagal
    if (sisa <= 0) {
        a.kunci_sampai = Waktu.iso(Waktu.sekarang().plusMinutes(setelan.kunci_menit.toLong()))
        a.gagal_password = 0; a.gagal_pin = 0
        throw Galat(429, "$pesan Akun dikunci ${setelan.kunci_menit} menit.", "terkunci",
            mapOf(field to listOf("$pesan Akun dikunci ${setelan.kunci_menit} menit.")),
            mapOf("sisa_percobaan" to 0, "lock_menit" to setelan.kunci_menit))
    }
    throw Galat(422, pesan, reason, null, mapOf("sisa_percobaan" to sisa))
}

private fun State.otpKirim(p: Permintaan): Any {
    val tujuan = p.wajib("no_hp", "Nomor HP").trim()
    val mode = p.str("mode")?.ifBlank { null } ?: "masuk"
    val pakaiEmail = tujuan.contains('@')
    if (pakaiEmail && !POLA_EMAIL.matches(tujuan)) throw galatValidasi("no_hp", "Format email tidak valid.")
    if (!pakaiEmail && tujuan.count(Char::isDigit) < 9) throw galatValidasi("no_hp", "Nomor HP tidak valid.")
    val ada = cariAkun(tujuan)
    when (mode) {
        "daftar" -> {
            if (pakaiEmail) throw galatValidasi("no_hp", "Daftar pakai nomor HP (WhatsApp).")
            if (ada != null) throw galatValidasi("no_hp", "Nomor ini sudah terdaftar. Silakan masuk.", "sudah_terdaftar")
            p.str("email")?.trim()?.ifBlank { null }?.let { cekEmail(it, null) }
        }
        // Masuk: nomor yang tercatat di data pelanggan WiFi (tanpa akun) juga boleh menerima kode.
        else -> if (ada == null && (mode != "masuk" || pelangganHp(tujuan) == null)) throw galatValidasi("no_hp", "Akun dengan ${if (pakaiEmail) "email" else "nomor"} ini belum terdaftar. Daftar dulu.", "belum_terdaftar")
    }
    val o = kirimOtp(tujuan, mode)
    val tampil = if (pakaiEmail) o.tujuan else sensorHp(o.tujuan)
    return obj(
        "message" to "Kode OTP dikirim ke ${if (pakaiEmail) "email" else "WhatsApp"} $tampil.",
        "lewat" to if (pakaiEmail) "email" else "whatsapp",
        "berlaku_menit" to setelan.otp_berlaku_menit,
    )
}

private fun State.otpVerifikasi(p: Permintaan): Any {
    val tujuan = p.wajib("no_hp", "Nomor HP").trim()
    val kode = p.wajib("kode", "Kode OTP").trim()
    val mode = p.str("mode")?.ifBlank { null } ?: "masuk"
    // Validasi isian pendaftaran dulu (seperti Laravel), baru kodenya.
    var nama: String? = null; var email: String? = null; var password: String? = null
    if (mode == "daftar") {
        nama = p.wajib("nama", "Nama").trim()
        if (nama.length < 2) throw galatValidasi("nama", "Nama minimal 2 karakter.")
        email = p.str("email")?.trim()?.ifBlank { null }
        if (email != null) cekEmail(email, null)
        password = p.wajib("password", "Password")
        if (password.length < 8) throw galatValidasi("password", "Password minimal 8 karakter.")
        if (p.str("password_confirmation") != password) throw galatValidasi("password", "Konfirmasi password tidak sama.")
        if (cariAkun(tujuan) != null) throw galatValidasi("no_hp", "Nomor ini sudah terdaftar. Silakan masuk.", "sudah_terdaftar")
    }
    val kunci = kunciTujuan(tujuan)
    val o = otp.firstOrNull { it.tujuan == kunci && it.mode == mode }
    if (o == null || Waktu.sekarang().isAfter(Waktu.baca(o.kedaluwarsa))) {
        o?.let { otp.remove(it) }
        throw galatValidasi("kode", "Kode OTP kedaluwarsa atau belum diminta. Kirim ulang kode.", "otp_kedaluwarsa")
    }
    if (o.kode != kode) {
        o.percobaan++
        val sisa = setelan.maks_percobaan - o.percobaan
        if (sisa <= 0) {
            otp.remove(o)
            throw Galat(429, "Kode OTP salah terlalu sering. Minta kode baru.", "otp_terkunci",
                mapOf("kode" to listOf("Kode OTP salah terlalu sering. Minta kode baru.")), mapOf("sisa_percobaan" to 0))
        }
        throw Galat(422, "Kode OTP salah.", "otp_salah", mapOf("kode" to listOf("Kode OTP salah.")), mapOf("sisa_percobaan" to sisa))
    }
    otp.remove(o)
    val perangkat = p.str("device_name")
    return when (mode) {
        "daftar" -> {
            val a = Akun(
                id = akun.idBaru { it.id }, nama = nama, no_hp = normalHp(tujuan), email = email,
                peran = "umum", password = password, dibuat = Waktu.iso(),
            )
            akun += a
            println("[standin] akun baru #${a.id} ${a.nama} (${a.no_hp})")
            loginResponse(a, perangkat, "otp-daftar")
        }
        "lupa" -> {
            val a = cariAkun(tujuan) ?: tidakAda("Akun")
            a.gagal_password = 0; a.kunci_sampai = null
            // Lupa password: sesi ini boleh membuat password baru tanpa password lama.
            loginResponse(a, perangkat, "otp-lupa", perluPassword = true)
        }
        else -> {
            val a = cariAkun(tujuan) ?: pelangganHp(tujuan)?.let { c ->
                // Pelanggan WiFi tanpa akun: akun pelanggan dibuat saat kodenya benar, belum berpassword.
                Akun(id = akun.idBaru { it.id }, nama = c.nama, no_hp = normalHp(tujuan), peran = "pelanggan", pelanggan_id = c.id, dibuat = Waktu.iso())
                    .also { akun += it; println("[standin] akun pelanggan baru #${it.id} ${it.nama} (${c.kode})") }
            } ?: tidakAda("Akun")
            loginResponse(a, perangkat, "otp")
        }
    }
}

private fun State.masuk(p: Permintaan): Any {
    val login = p.wajib("login", "Email atau nomor HP").trim()
    val password = p.wajib("password", "Password")
    val a = cariAkun(login)
        ?: throw galatValidasi("login", "Akun belum terdaftar. Daftar dulu lewat kode OTP.", "perlu_otp")
    cekKunci(a)
    if (a.password == null) {
        throw galatValidasi("password", "Akun ini belum punya password. Masuk dengan kode OTP lalu buat password.", "perlu_buat_password")
    }
    if (a.password != password) {
        a.gagal_password++
        salah(a, a.gagal_password, "Password salah.", "password_salah", "password")
    }
    a.gagal_password = 0
    return loginResponse(a, p.str("device_name"), "password")
}

private fun State.loginPin(p: Permintaan): Any {
    val hp = p.wajib("no_hp", "Nomor HP")
    val pin = p.wajib("pin", "PIN")
    val a = cariAkun(hp) ?: throw galatValidasi("no_hp", "Nomor belum terdaftar.", "perlu_otp")
    cekKunci(a)
    if (a.pin == null) throw galatValidasi("pin", "Akun ini belum punya PIN. Masuk dengan kode OTP.", "perlu_otp")
    if (a.pin != pin) {
        a.gagal_pin++
        salah(a, a.gagal_pin, "PIN salah.", "pin_salah", "pin")
    }
    a.gagal_pin = 0
    return loginResponse(a, p.str("device_name"), "pin")
}

private fun State.aturPassword(p: Permintaan): Any {
    val a = p.saya
    val password = p.wajib("password", "Password")
    if (password.length < 8) throw galatValidasi("password", "Password minimal 8 karakter.")
    if (p.str("password_confirmation") != password) throw galatValidasi("password", "Konfirmasi password tidak sama.")
    val sesiIni = sesi.firstOrNull { it.token == p.token }
    val bolehTanpaLama = a.password == null || sesiIni?.lewat == "otp-lupa"
    val lama = p.str("password_lama")?.ifBlank { null }
    if (!bolehTanpaLama || lama != null) {
        if (lama == null) throw galatValidasi("password_lama", "Password lama wajib diisi.")
        if (lama != a.password) {
            a.gagal_password++
            salah(a, a.gagal_password, "Password lama salah.", "password_salah", "password_lama")
        }
    }
    val email = p.str("email")?.trim()?.ifBlank { null }
    if (email != null) cekEmail(email, a)
    a.password = password
    a.gagal_password = 0
    if (email != null) a.email = email
    sesiIni?.lewat = "password"
    return obj("message" to "Password berhasil disimpan.", "akun" to akunDto(a))
}

private fun State.aturPin(p: Permintaan): Any {
    val a = p.saya
    val pin = p.wajib("pin", "PIN")
    if (!Regex("^\\d{6}$").matches(pin)) throw galatValidasi("pin", "PIN harus 6 angka.")
    if (p.str("pin_confirmation") != pin) throw galatValidasi("pin", "Konfirmasi PIN tidak sama.")
    // Mengganti PIN yang sudah ada butuh password akun (bila akun punya password). Staf tidak:
    // aplikasinya tidak pernah meminta password staf saat ganti PIN (ubahLangsung hanya non-staf).
    if (a.pin != null && a.password != null && a.staf == null) {
        val password = p.str("password")?.ifBlank { null }
            ?: throw galatValidasi("password", "Masukkan password untuk mengganti PIN.")
        if (password != a.password) {
            a.gagal_password++
            salah(a, a.gagal_password, "Password salah.", "password_salah", "password")
        }
    }
    a.pin = pin
    a.gagal_pin = 0
    return obj("message" to "PIN transaksi berhasil disimpan.")
}

/** Periksa PIN transaksi (bayar dari dompet, dsb.): salah → 422 dengan sisa_percobaan. */
fun State.cekPinTransaksi(a: Akun, pin: String?) {
    cekKunci(a)
    if (a.pin == null) throw galatValidasi("pin", "Atur PIN transaksi dulu di menu Akun.", "perlu_atur_pin")
    if (pin.isNullOrBlank()) throw galatValidasi("pin", "PIN transaksi wajib diisi.", "perlu_pin")
    if (pin != a.pin) {
        a.gagal_pin++
        salah(a, a.gagal_pin, "PIN salah.", "pin_salah", "pin")
    }
    a.gagal_pin = 0
}
