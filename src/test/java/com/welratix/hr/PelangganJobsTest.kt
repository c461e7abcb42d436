/*
 * Walks a Wi-Fi subscriber's screens: home summary, tab navigation and back stacks, the bill list
 * and detail for staff, paying a bill, payment history, modem and Wi-Fi change, and trouble
 * reports. Tests log in through masuk, then check labels on screen against sums and counts from
 * state. The dewi getter rereads the subscriber record on each access. Started activities are not
 * run: intentTerbuka waits for one to be recorded and takes it off the shadow's queue, so each
 * call returns the next intent in order.
 */
package com.welratix.hr

import android.content.Intent
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performTextClearance
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.text.NumberFormat
import java.util.Locale

/**
 * [15] Pelanggan WiFi dari awal: beranda langganan, tagihan, bayar tagihan, riwayat bayar, modem &
 * ganti WiFi, lapor gangguan. Masuk sebagai pelanggan (Dewi, NSL-0001); daftar tagihan lewat staf
 * yang juga berlangganan (Rudi, NSL-0002).
 */
class PelangganJobsTest : UjiAplikasi() {
    override val anggapSemuaMainThread = true

    private fun masuk(email: String = "pelanggan@welratix.test") {
        masukSebagai(email)
        // Tawaran sidik jari muncul sekali sesudah login pertama.
        rule.waitForIdle()
        if (ada("Gunakan sidik jari?")) klik("Nanti saja")
    }

    /** Tombol beranda yang labelnya disembunyikan kode: urutan ke-[i] dari atas. */
    private fun tombolTanpaLabel(i: Int) = rule.onAllNodes(
        SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button) and
            SemanticsMatcher.keyNotDefined(SemanticsProperties.Text) and
            SemanticsMatcher.keyNotDefined(SemanticsProperties.ContentDescription),
    )[i]

    /** Intent yang dibuka aplikasi (browser, WhatsApp); dicatat Robolectric, tidak dijalankan. */
    private fun intentTerbuka(): Intent {
        // peekNextStartedActivity leaves the queue untouched, so the wait does not consume the
        // intent that the next line returns.
        rule.waitUntil(10_000) { shadowOf(rule.activity).peekNextStartedActivity() != null }
        return shadowOf(rule.activity).nextStartedActivity
    }

    /**
     * Formats with the Indonesian locale's dot grouping: rupiah(200_000) gives Rp 200.000.
     */
    private fun rupiah(n: Long) = "Rp " + NumberFormat.getNumberInstance(Locale("in", "ID")).format(n)

    /**
     * Looked up again on every access, so later reads see the saved Wi-Fi values; synchronized is
     * reentrant, so reading it inside synchronized(state) is allowed.
     */
    private val dewi get() = synchronized(state) { state.pelanggan.first { it.kode == "NSL-0001" } }

    @Test
    fun berandaLangganan() {
        masuk()
        klik("Info Langganan")
        tunggu("Total belum dibayar")
        // The total is the sum of sisa over the subscriber's bills, formatted with rupiah for the
        // check.
        val total = synchronized(state) { state.tagihan.filter { it.pelanggan_id == dewi.id }.sumOf { it.sisa } }
        listOf(rupiah(total), "Keluarga 20 Mbps", "Status modem", "Online", "WiFi", "Pulsa & PLN", "Riwayat", "Bantuan")
            .forEach { assertTrue(it, ada(it)) }
        // Tombol kedua tanpa label = chat admin via WhatsApp.
        tekan(tombolTanpaLabel(1))
        val wa = intentTerbuka().data.toString()
        assertTrue(wa, wa.startsWith("https://wa.me/62") && wa.contains("NSL-0001"))
    }

    @Test
    fun tabDanPintasanKeTabnyaSendiriMembukaLayarTab() {
        masuk()
        klik("Info Langganan")
        tunggu("Total belum dibayar")
        klik("Pulsa & PLN")
        rule.waitUntil(10_000) { !ada("Total belum dibayar") }
        tunggu("Beli & bayar")
        tab("Akun")
        klik("Laporan gangguan saya")
        tunggu("Bantuan & Gangguan")
        // Pindah ke tab lain lalu kembali: tumpukan tab Akun dipulihkan.
        tab("Beranda")
        rule.waitUntil(10_000) { !ada("Bantuan & Gangguan") }
        tab("Akun")
        tunggu("Bantuan & Gangguan")
        // Tab Akun dari layar di tumpukannya sendiri: kembali ke halaman Akun.
        tab("Akun")
        rule.waitUntil(10_000) { !ada("Bantuan & Gangguan") }
        tunggu("Laporan gangguan saya")
    }

    @Test
    fun stafMelihatDaftarTagihanDanDetail() {
        masuk("reseller@welratix.test")
        tab("Tagihan")
        tunggu("INV-0005")
        val belum = synchronized(state) { state.tagihan.first { it.nomor == "INV-0005" }.status }
        // Maps the bill status to its label; getValue throws for any status other than unpaid or
        // overdue.
        assertTrue(ada(mapOf("unpaid" to "Belum dibayar", "overdue" to "Lewat jatuh tempo").getValue(belum)))
        assertTrue(ada("Lunas"))
        klik("INV-0004")
        tunggu("Detail Tagihan")
        tunggu("Diterima")
        listOf("No. tagihan", "Lunas", "Total", rupiah(150_000)).forEach { assertTrue(it, ada(it)) }
    }

    @Test
    fun bayarTagihanOnlineDanTransfer() {
        masuk()
        klik("Info Langganan")
        tunggu("Total belum dibayar")
        // Tombol pertama tanpa label = bayar tagihan belum lunas yang pertama.
        tekan(tombolTanpaLabel(0))
        tunggu("Transfer manual")
        assertTrue(ada("1234567890 a.n. PT Nusanet Sinar Link"))
        klik("Bayar ${rupiah(200_000)}")
        // Waits for a payment session of bill 3 to exist before reading its kode.
        rule.waitUntil(10_000) { synchronized(state) { state.sesi_bayar.any { it.tagihan_id == 3 } } }
        val kode = synchronized(state) { state.sesi_bayar.first { it.tagihan_id == 3 }.kode }
        // The opened address is the server base plus bayar/ and the session kode.
        assertEquals("${standIn.server.alamat}bayar/$kode", intentTerbuka().data.toString())
        klik("Kirim bukti via WhatsApp")
        assertTrue(intentTerbuka().data.toString().startsWith("https://wa.me/62"))
    }

    @Test
    fun riwayatPembayaran() {
        masuk()
        tab("Tagihan")
        // ContentDescription holds a list, so the matcher compares against a one-element list.
        tekan(rule.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.ContentDescription, listOf("Riwayat pembayaran")))[0])
        tunggu("Riwayat Pembayaran")
        tunggu("INV-0002")
        val n = synchronized(state) { state.pembayaran.count { it.pelanggan_id == dewi.id } }
        // Every Diterima label is expected to belong to one of the subscriber's payments, so the
        // two counts must match.
        assertEquals(n, rule.onAllNodes(hasText("Diterima")).fetchSemanticsNodes().size)
        assertTrue(ada("INV-0001"))
    }

    @Test
    fun modemDanGantiWifi() {
        masuk()
        tab("WiFi")
        tunggu("Perangkat terhubung")
        listOf("Online", "ZTE F609", "-19.40 dBm", "DEWI_HOME").forEach { assertTrue(it, ada(it)) }
        // The field is cleared first so the new SSID replaces the old one.
        kolom("Nama WiFi (SSID)").performTextClearance()
        ketik("Nama WiFi (SSID)", "Rumah Dewi")
        // Password kurang dari 8 karakter: tombol Simpan menolak sebelum dikirim.
        ketik("Password baru", "abc12")
        val simpan = rule.onAllNodes(hasText("Simpan") and hasClickAction())[0]
        // abc12 has five characters, below the minimum of eight, so Simpan must be disabled and
        // the stored SSID left untouched.
        simpan.assertIsNotEnabled()
        assertTrue(ada("Isi minimal 8 karakter."))
        assertEquals("DEWI_HOME", dewi.wifi_ssid)
        // Typing adds to the field: abc12 plus 345 gives abc12345, eight characters, which enables
        // Simpan.
        ketik("Password baru", "345")
        simpan.assertIsEnabled()
        tekan(simpan)
        tunggu("Simpan perubahan WiFi?")
        klik("Ya, simpan")
        tunggu("WiFi diubah ke \"Rumah Dewi\"")
        assertEquals("Rumah Dewi" to "abc12345", synchronized(state) { dewi.wifi_ssid to dewi.wifi_password })
        // Baca modem berikutnya memuat nama baru.
        rule.waitUntil(10_000) { !ada("DEWI_HOME") }
    }

    @Test
    fun laporGangguanDanBalas() {
        masuk()
        klik("Lapor Gangguan")
        tunggu("WiFi sering putus")
        // useUnmergedTree finds the text inside the merged button node.
        tekan(rule.onAllNodes(hasText("Lapor gangguan"), useUnmergedTree = true)[0])
        klik("Internet mati")
        ketik("Ceritakan lengkap", "Lampu LOS merah sejak pagi")
        klik("Kirim laporan")
        tunggu("Detail Laporan")
        tunggu("Lampu LOS merah sejak pagi")
        val tiket = synchronized(state) { state.tiket.last() }
        // The new ticket is the last in state and must belong to the subscriber, with the chosen
        // title and status open.
        assertEquals(Triple(dewi.id, "Internet mati", "open"), Triple(tiket.pelanggan_id, tiket.judul, tiket.status))
        ketik("Balas", "Sudah saya restart")
        tekan(rule.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.ContentDescription, listOf("Kirim")))[0])
        // Balasan tampil sebagai gelembung percakapan (kolom balas kosong lagi).
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Sudah saya restart") and !hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        // tiket is the element read before the reply; its balasan list is read again here.
        assertEquals("Sudah saya restart", synchronized(state) { tiket.balasan.last().pesan })
    }
}
