/*
 * Exercises login, registration, password recovery, the password and PIN gates, account settings,
 * the background lock, the update gate, account reloading and session expiry through the real
 * screens against a freshly seeded server. Tests end by checking server state: account fields
 * through akun, and how each session was opened through sesiLewat. ketikKode reads OTP codes back
 * from the server and types them. buatPin completes the mandatory PIN gate. Coroutines run on a
 * StandardTestDispatcher, so continuations after API calls return to the main thread. The main
 * looper clock is advanced by hand for countdowns and background time.
 */
package com.welratix.hr

import android.content.Intent
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.test.espresso.Espresso
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlinx.coroutines.test.StandardTestDispatcher
import org.robolectric.Shadows.shadowOf
import standin.Akun
import java.time.Duration

/** [10] Masuk, daftar, lupa password, gerbang password/PIN, ganti PIN/password, kunci, update, muat akun, sesi habis. */
class SignInJobsTest : UjiAplikasi() {
    // Lanjutan coroutine sesudah panggilan API (gerbang, navigasi) berjalan di main thread.
    override fun konteksEfek() = StandardTestDispatcher()

    /**
     * Set so that dialogs with text fields use LayarDialog, which the base class installs before
     * each test and removes after it.
     */
    override val layarDialog = true

    /**
     * Locks state itself; callers already inside synchronized(state) re-enter the same monitor
     * without blocking.
     */
    private fun akun(email: String): Akun = synchronized(state) { state.akun.first { it.email == email } }

    /**
     * Maps each session of the account to its lewat value, for example ["password"] after one
     * password login and [] after logout. The account is looked up again for each session.
     */
    private fun sesiLewat(email: String): List<String?> =
        synchronized(state) { state.sesi.filter { s -> s.akun_id == akun(email).id }.map { it.lewat } }

    /**
     * Matches the exact text "Masuk" with a click action; the first such node is the login button.
     */
    private fun tombolMasuk() = tekan(rule.onAllNodes(hasText("Masuk") and hasClickAction())[0])

    /** Baca kode OTP terakhir untuk [tujuan] dari stand-in lalu ketik di kolom Kode OTP. */
    private fun ketikKode(tujuan: String) {
        // Langkah kode (dengan tombol kirim ulang) tampil sesudah kode terkirim; teks pengantar mode
        // daftar juga memuat "Kode OTP dikirim", jadi itu saja belum cukup.
        tunggu("Kirim ulang kode")
        // The code is polled until it is non-null, then read again for typing.
        rule.waitUntil(10_000) { standIn.server.otpTerakhir(tujuan) != null }
        ketik("Kode OTP", standIn.server.otpTerakhir(tujuan)!!)
    }

    /** Gerbang PIN wajib: buat PIN 246810, lalu lewati tawaran izin. */
    private fun buatPin() {
        tunggu("Buat PIN transaksi")
        ketik("PIN baru", "246810")
        ketik("Ulangi PIN baru", "246810")
        klik("Simpan PIN")
        // The gate counts as finished once its save button leaves the screen; a permission offer
        // may follow.
        rule.waitUntil(10_000) { !ada("Simpan PIN") }
        lewatiIzin()
    }

    @Test
    fun masukDenganPassword() {
        tunggu("Belum punya akun?")
        ketik("Email", "siapa@welratix.test")
        ketik("Password", "rahasia123")
        tombolMasuk()
        // An unknown email is refused with an offer to register.
        tunggu("Akun belum terdaftar")
        assertTrue(ada("Daftar akun sekarang"))

        kolom("Email").performTextReplacement("umum@welratix.test")
        kolom("Password").performTextReplacement("salah1234")
        tombolMasuk()
        tunggu("Password salah.")
        // After a wrong password the field must be empty.
        kolom("Password").assertTextContains("", substring = false)
        // The single failed attempt is counted on the account.
        assertEquals(1, synchronized(state) { akun("umum@welratix.test").gagal_password })

        ketik("Password", "rahasia123")
        tombolMasuk()
        rule.waitUntil(10_000) { !ada("Belum punya akun?") }
        lewatiIzin()
        tunggu("Pasang WiFi")
        // Exactly one session exists, and it was opened by password.
        assertEquals(listOf("password"), sesiLewat("umum@welratix.test"))
    }

    @Test
    fun masukDenganKodeOtpDanKirimUlang() {
        tunggu("Belum punya akun?")
        // A phone number typed into the field whose label contains "Email" starts OTP login.
        ketik("Email", "081200000007")
        klik("Masuk pakai kode OTP")
        tunggu("Kode OTP dikirim")
        val pertama = standIn.server.otpTerakhir("081200000007")
        // The resend button stays disabled while the countdown runs.
        rule.onAllNodes(hasText("Kirim ulang kode", substring = true))[0].assertIsNotEnabled()
        // Hitung mundur 60 detik berjalan di main looper.
        repeat(61) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }
        klik("Kirim ulang kode")
        // Waits until a new code replaces the first one on the server.
        rule.waitUntil(10_000) { standIn.server.otpTerakhir("081200000007") != pertama }
        // Jawaban kirim ulang memulai hitung mundur lagi; sebelum itu kode yang diketik dikosongkan.
        tunggu("dtk)")
        ketikKode("081200000007")
        rule.waitUntil(10_000) { !ada("Kode OTP") }
        lewatiIzin()
        tunggu("Pasang WiFi")
        // The session is recorded as an OTP login.
        assertEquals(listOf("otp"), sesiLewat("umum@welratix.test"))
    }

    @Test
    fun pelangganWifiTanpaAkunMasukLewatOtp() {
        tunggu("Belum punya akun?")
        ketik("Email", "081399990000")
        klik("Masuk pakai kode OTP")
        // The unknown number is refused before any code is sent.
        tunggu("belum terdaftar")
        // Agus Salim (NSL-0003): nomornya ada di data pelanggan, belum punya akun aplikasi.
        kolom("Email atau No. HP").performTextReplacement("081311110003")
        klik("Kirim kode OTP")
        ketikKode("081311110003")
        tunggu("Buat password")
        // Akun baru belum punya email: gerbang password memintanya untuk masuk berikutnya.
        ketik("Email", "agus@contoh.example")
        ketik("Password baru", "agusSalim9")
        ketik("Ulangi password baru", "agusSalim9")
        klik("Simpan password")
        // Either the permission offer or the PIN gate may come first; lewatiIzin clears the offer
        // only when it is present.
        rule.waitUntil(10_000) { ada("Buat PIN transaksi") || ada("Izinkan Akses") }
        lewatiIzin()
        buatPin()
        if (ada("Gunakan sidik jari?")) klik("Nanti saja")
        tab("Tagihan")
        // The bills tab shows the linked customer's invoice and, as the next line checks, not
        // another customer's.
        tunggu("INV-0008")
        assertTrue(!ada("INV-0003"))
        listOf("Beranda", "WiFi", "Akun").forEach { assertTrue(it, ada(it)) }
        val agus = synchronized(state) { state.akun.first { it.no_hp == "081311110003" } }
        assertEquals("pelanggan", agus.peran)
        // The new account is a pelanggan linked to customer record 3, with the password set at the
        // gate.
        assertEquals(3, agus.pelanggan_id)
        assertEquals("agusSalim9", agus.password)
    }

    @Test
    fun daftarAkunBaruLewatOtp() {
        tunggu("Belum punya akun?")
        klik("Daftar dengan No HP")
        ketik("Nama lengkap", "Rina Ayu")
        ketik("Email", "rina@contoh.example")
        ketik("No. handphone", "081200000007")
        // The label is matched by its prefix, since the full label continues after it.
        ketik("Password (min", "rahasia123")
        ketik("Ulangi password", "rahasia123")
        klik("Kirim kode OTP")
        // The number of an existing account is refused, with a link to log in instead.
        tunggu("Nomor ini sudah terdaftar")
        assertTrue(ada("Masuk sebagai akun yang sudah terdaftar"))

        kolom("No. handphone").performTextReplacement("081299990000")
        klik("Kirim kode OTP")
        // A fresh number gets a code, and registration continues.
        ketikKode("081299990000")
        // Tawaran izin bisa tampil lebih dulu; akun baru belum punya PIN, jadi gerbang PIN menyusul.
        rule.waitUntil(10_000) { ada("Buat PIN transaksi") || ada("Izinkan Akses") }
        lewatiIzin()
        tunggu("Buat PIN transaksi")
        // The account exists once the PIN gate shows, with the typed name, role umum and the
        // chosen password.
        val baru = akun("rina@contoh.example")
        assertEquals("Rina Ayu", baru.nama)
        assertEquals("umum", baru.peran)
        assertEquals("rahasia123", baru.password)
    }

    @Test
    fun lupaPasswordLaluBuatPasswordBaru() {
        tunggu("Belum punya akun?")
        klik("Lupa password?")
        ketik("Email atau No. HP", "umum@welratix.test")
        klik("Kirim kode OTP")
        ketikKode("umum@welratix.test")
        tunggu("Buat password")
        // Three characters break the length rule; the field is then replaced with a valid
        // password.
        ketik("Password baru", "abc")
        tunggu("Minimal 8 karakter.")
        kolom("Password baru").performTextReplacement("baruSekali9")
        ketik("Ulangi password baru", "baruSekali9")
        klik("Simpan password")
        rule.waitUntil(10_000) { !ada("Simpan password") }
        lewatiIzin()
        tunggu("Pasang WiFi")
        // The new password is stored on the account.
        assertEquals("baruSekali9", synchronized(state) { akun("umum@welratix.test").password })
    }

    @Test
    fun gerbangPasswordBisaDitinggalkanDenganKeluar() {
        // Akun pelanggan yang belum pernah membuat password.
        synchronized(state) { akun("pelanggan@welratix.test").password = null }
        tunggu("Belum punya akun?")
        ketik("Email", "081200000006")
        ketik("Password", "apasaja1")
        tombolMasuk()
        // This message is shown for an account without a password; the register link then goes
        // through OTP.
        tunggu("belum punya password")
        klik("Daftar akun sekarang")
        ketikKode("081200000006")
        tunggu("Buat password")
        // At the password gate, an OTP session already exists.
        assertEquals(listOf("otp"), sesiLewat("pelanggan@welratix.test"))
        // Leaving through Keluar deletes that session and leaves the password null.
        klik("Keluar")
        tunggu("Belum punya akun?")
        assertEquals(emptyList<String>(), sesiLewat("pelanggan@welratix.test"))
        assertNull(synchronized(state) { akun("pelanggan@welratix.test").password })
    }

    @Test
    fun gerbangPinWajibUntukAkunUmumTanpaPin() {
        // Without a PIN, login is routed through the mandatory PIN gate.
        synchronized(state) { akun("umum@welratix.test").pin = null }
        masukSebagai("umum@welratix.test")
        buatPin()
        tunggu("Pasang WiFi")
        // The PIN from buatPin is stored.
        assertEquals("246810", synchronized(state) { akun("umum@welratix.test").pin })
    }

    @Test
    fun sesiHabisKembaliKeLogin() {
        masukSebagai("umum@welratix.test")
        tunggu("Pasang WiFi")
        // Token dicabut di server (mis. keluar dari perangkat lain).
        synchronized(state) { state.sesi.clear() }
        // Opening the Akun tab makes an API call with the revoked token, which sends the app back
        // to login.
        klik("Akun")
        tunggu("Belum punya akun?")
        // The stored token is removed as well.
        assertNull(tokenTersimpan())
    }

    @Test
    fun muatAkunGagalLaluCobaLagi() {
        masukSebagai("umum@welratix.test")
        tunggu("Pasang WiFi")
        // Aplikasi dibuka lagi nanti (proses baru, token tersimpan) saat server tak terjangkau.
        standIn.server.stop()
        (rule.activity.application as HrApplication).onCreate()
        // With the server down, rerunning the application's onCreate and recreating the activity
        // mimics a fresh start with the stored token. Loading the account then fails with the
        // network message.
        rule.activityRule.scenario.recreate()
        tunggu("Tidak ada jaringan")
        // The server restarts on the same reserved port, so the app's configured address works
        // again.
        standIn.server.start(System.getProperty("standin.port").toInt())
        klik("Coba lagi")
        tunggu("Pasang WiFi")
        // After retrying, the container holds the seeded account's name.
        assertEquals("Yoga Saputra", (rule.activity.application as HrApplication).container.akun.value?.nama)
    }

    /** Aplikasi ke background selama [menit] menit lalu dibuka lagi. */
    private fun keBelakang(menit: Long) {
        // CREATED sends the activity to the background. idleFor then advances the main looper
        // clock by the given minutes, and RESUMED brings the activity back.
        rule.activityRule.scenario.moveToState(Lifecycle.State.CREATED)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(menit))
        rule.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        rule.waitForIdle()
    }

    @Test
    fun kunciBiometrikSetelahLimaMenitDiBackground() {
        masukSebagai("umum@welratix.test")
        tunggu("Gunakan sidik jari?")
        klik("Aktifkan")
        // Completes the fingerprint prompt opened by "Aktifkan".
        SidikJari.tempel()
        rule.waitUntil(5_000) { !ada("Gunakan sidik jari?") }
        val container = (rule.activity.application as HrApplication).container
        // The choice is persisted in the token store.
        assertTrue(container.tokenStore.biometrikAktif)

        // Four minutes in the background leave the app unlocked and six minutes lock it, so the
        // limit lies between these two stays.
        keBelakang(4)
        assertTrue(!ada("MyWelratix terkunci"))
        keBelakang(6)
        tunggu("MyWelratix terkunci")
        // The fingerprint unlocks the app and returns to the home screen.
        SidikJari.tempel()
        tunggu("Pasang WiFi")
        assertTrue(!ada("MyWelratix terkunci"))

        keBelakang(6)
        tunggu("MyWelratix terkunci")
        // Keluar from the lock screen logs out and deletes the server session.
        klik("Keluar")
        tunggu("Belum punya akun?")
        assertEquals(emptyList<String>(), sesiLewat("umum@welratix.test"))
    }

    @Test
    fun gerbangUpdateDariVersiTerbaru() {
        // Raising the server's latest version before any login shows the update gate straight
        // away.
        synchronized(state) { state.setelan.versi_terbaru = "1.9.0" }
        tunggu("Update Diperlukan")
        assertTrue(ada("versi baru (1.9.0)"))
        // Pressing back does not dismiss the gate.
        Espresso.pressBack()
        assertTrue(ada("Update Diperlukan"))
        klik("Unduh Update (APK)")
        val intent = shadowOf(rule.activity).nextStartedActivity
        // Download opens a VIEW intent with exactly the expected address.
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://unduh.example/app/welratix-1.8.2.apk", intent.dataString)
    }

    @Test
    fun gerbangUpdateKarenaServerMenolakVersi() {
        masukSebagai("umum@welratix.test")
        tunggu("Pasang WiFi")
        // The minimum version is raised after login, so the next API call is refused and the gate
        // appears.
        synchronized(state) { state.setelan.min_versi = "1.9.0" }
        klik("Akun")
        tunggu("Update Diperlukan")
        klik("Unduh Update (APK)")
        assertEquals("https://unduh.example/app/welratix-1.8.2.apk", shadowOf(rule.activity).nextStartedActivity.dataString)
    }

    /** Masuk sebagai umum, tolak tawaran sidik jari, lalu buka tab Akun. */
    private fun bukaAkun() {
        masukSebagai("umum@welratix.test")
        if (ada("Gunakan sidik jari?")) klik("Nanti saja")
        klik("Akun")
        tunggu("Ubah nama & email")
    }

    @Test
    fun gantiPinDariTabAkun() {
        bukaAkun()
        klik("Ganti PIN transaksi")
        // Changing the PIN asks for the account password.
        ketik("Password akun", "rahasia123")
        ketik("PIN baru", "112233")
        ketik("Ulangi PIN baru", "112233")
        klik("Simpan PIN")
        tunggu("Ubah nama & email")
        // The new PIN is stored on the account.
        assertEquals("112233", synchronized(state) { akun("umum@welratix.test").pin })
    }

    @Test
    fun gantiPasswordDariTabAkun() {
        bukaAkun()
        klik("Ganti password")
        ketik("Password lama", "rahasia123")
        ketik("Password baru", "lebihAman77")
        ketik("Ulangi password baru", "lebihAman77")
        klik("Simpan password")
        tunggu("Ubah nama & email")
        assertEquals("lebihAman77", synchronized(state) { akun("umum@welratix.test").password })
    }

    @Test
    fun layarPasswordDibuatUlangSaatMenyimpanBisaDisimpanLagi() {
        bukaAkun()
        klik("Ganti password")
        ketik("Password lama", "rahasia123")
        ketik("Password baru", "lebihAman77")
        ketik("Ulangi password baru", "lebihAman77")
        // Server belum menjawab saat layar dibuat ulang (mis. HP diputar).
        synchronized(state) {
            // The click and the recreate happen while this thread holds the state monitor. A
            // server that locks state for the save cannot answer before the activity is rebuilt.
            klik("Simpan password")
            rule.activityRule.scenario.recreate()
        }
        tunggu("Simpan password")
        // The rebuilt screen's save button must be enabled, not stuck in a saving state.
        rule.onNode(hasText("Simpan password") and hasClickAction()).assertIsEnabled()
    }

    /**
     * Reads the token that the app keeps after login.
     */
    private fun tokenTersimpan(): String? =
        (rule.activity.application as HrApplication).container.tokenStore.ambilToken()
}
