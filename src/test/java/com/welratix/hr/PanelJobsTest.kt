/*
 * Exercises the reseller panel: dashboard, voucher creation and list, batches, online sessions,
 * deposits, hotspot staff and the web panel. Each test starts with bukaReseller, which logs in,
 * opens the Reseller tab and clears the recorded print jobs, so tungguCetak compares only jobs
 * started by that test. Screens are driven by text lookups through sentuh and isi. Results are
 * checked both on screen and in the shared state under synchronized(state). Printing goes through
 * ShadowPrintManager, and the web panel test reads the WebView's shadow for the loaded URL and the
 * registered JavaScript bridge.
 */
package com.welratix.hr

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.welratix.hr.cetak.ShadowPrintManager
import com.welratix.hr.cetak.ShadowWebViewMuat
import com.welratix.hr.ui.panel.JembatanCetak
import java.io.ByteArrayInputStream
import kotlinx.coroutines.test.StandardTestDispatcher
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowWebView

/** [14] Panel reseller: dasbor, buat voucher, daftar voucher, batch, pengguna online, setoran, staf hotspot, panel web. */
@Config(shadows = [ShadowPrintManager::class, ShadowWebViewMuat::class])
class PanelJobsTest : UjiAplikasi() {
    // Cetak sesudah panggilan API membuat WebView: lanjutan coroutine harus di main thread, seperti di perangkat.
    override fun konteksEfek() = StandardTestDispatcher()
    override val gulirSendiri = true

    override val layarDialog = true

    /** Masuk sebagai staf dengan panel reseller, lalu buka tab Reseller (outlet 1 terpilih). */
    private fun bukaReseller() {
        masukSebagai("reseller@welratix.test")
        // Dismisses the fingerprint offer only if it appears.
        if (ada("Nanti saja")) sentuh("Nanti saja")
        sentuh("Reseller")
        tunggu("Kredit kamu")
        // Cleared after login so jobs from earlier tests do not count.
        ShadowPrintManager.pekerjaan.clear()
    }

    /**
     * Returns null when no voucher has that code; the delete test relies on that.
     */
    private fun voucher(kode: String) = synchronized(state) { state.voucher.firstOrNull { it.kode == kode } }

    private fun sentuh(teks: String) {
        // Waits up to 10 seconds for any node with this text, then taps the first one in tree
        // order.
        rule.waitUntil(10_000) { rule.onAllNodesWithText(teks).fetchSemanticsNodes().isNotEmpty() }
        tekan(rule.onAllNodesWithText(teks)[0])
    }

    private fun isi(label: String, teks: String) {
        // Taps the field first, then looks it up again by label to type into it.
        tekan(kolom(label))
        kolom(label).performTextInput(teks)
        rule.waitForIdle()
    }

    /** Tombol tanpa teks dan tanpa keterangan (tombol ikon / FAB). */
    private fun tanpaLabel() = rule.onAllNodes(hasClickAction() and !hasText("", substring = true) and !hasContentDescription("", substring = true))

    /** Tunggu sampai layanan cetak menerima pekerjaan [nama]. */
    private fun tungguCetak(vararg nama: String) {
        rule.waitUntil(10_000) {
            // Runs pending main-looper work on every poll, since print jobs are posted there.
            shadowOf(Looper.getMainLooper()).idle()
            // Compared as sets: order and repeats are ignored, but a job with any other name makes
            // the check fail until the timeout.
            ShadowPrintManager.pekerjaan.toSet() == nama.toSet()
        }
    }

    @Test
    fun dasborResellerDanPilihOutlet() {
        bukaReseller()
        listOf("Warung Rudi Net", "Setoran otomatis lewat mesin aktif 24 jam.", "Penjualan tahun ini", "Produk & harga", "7 Hari",
            "Buat Voucher", "Daftar Voucher", "Batch & Cetak", "Pengguna Online", "Setoran", "Staf Hotspot").forEach { assertTrue(it, ada(it)) }
        sentuh("Kios Rudi Parangtritis")
        tunggu("Saldo deposit")
        tunggu("Rp 150.000")
        assertTrue(ada("Isi deposit minimal Rp 50.000 lewat admin."))
    }

    @Test
    fun buatVoucherBanyakDanMember() {
        bukaReseller()
        sentuh("Buat Voucher")
        tunggu("Berapa voucher?")
        sentuh("1 Hari")
        // performTextReplacement replaces the default count instead of adding digits to it.
        kolom("Berapa voucher?").performTextReplacement("5")
        sentuh("➕ Buat 5 voucher")
        sentuh("Buat")
        tunggu("5 voucher 1 Hari dibuat")
        sentuh("🖨  Cetak kartu (bisa berkali-kali)")
        tungguCetak("Voucher 1 Hari")
        val batch = synchronized(state) { state.voucher.last().batch }
        // The batch of the last voucher must hold exactly five vouchers of profile 2.
        assertEquals(5, synchronized(state) { state.voucher.count { it.batch == batch && it.profile_id == 2 } })

        sentuh("Voucher member")
        isi("Username pelanggan", "budi.kos")
        isi("Password pelanggan", "kos2024")
        sentuh("➕ Buat Voucher Member")
        sentuh("Buat")
        tunggu("Username: budi.kos")
        assertTrue(ada("Password: kos2024"))
        assertEquals("kos2024", voucher("budi.kos")?.password)
        sentuh("Bagikan")
        // The started intent wraps the share intent in EXTRA_INTENT, so the inner one is read out
        // to check its text; this overload of getParcelableExtra needs API 33 or newer.
        val bagikan = shadowOf(rule.activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)
        assertTrue(bagikan!!.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Password: kos2024"))
    }

    @Test
    fun daftarVoucherFilterCariHalamanCetakKirimHapus() {
        bukaReseller()
        sentuh("Daftar Voucher")
        tunggu("q6w4ab")
        gulirSampai("Hal 1/2", 2_000f)
        sentuh("Lanjut")
        gulirSampai("Hal 2/2", 2_000f)
        sentuh("Belum pakai")
        tunggu("q6w4ab")
        gulirSampai("Hal 1/1", 2_000f)
        rule.onAllNodes(hasSetTextAction())[0].performTextInput("q6w")
        // The search must narrow the list to q6w4ab and remove m8u2yz.
        rule.waitUntil(10_000) { ada("q6w4ab") && !ada("m8u2yz") }
        sentuh("Cetak")
        tungguCetak("Voucher")
        sentuh("Kirim ulang")
        tunggu("Kode q6w4ab dikirim ke WhatsApp")
        sentuh("Hapus")
        tunggu("Hapus voucher?")
        // Taps the last Hapus node, the one in the confirmation dialog, rather than the row's own
        // button.
        tekan(rule.onAllNodesWithText("Hapus").fetchSemanticsNodes().let { rule.onAllNodesWithText("Hapus")[it.size - 1] })
        tunggu("Voucher q6w4ab dihapus.")
        tunggu("Belum ada voucher.")
        // The voucher must be gone from state, not just from the list.
        assertEquals(null, voucher("q6w4ab"))
    }

    @Test
    fun aktifkanVoucherDariDaftar() {
        bukaReseller()
        sentuh("Daftar Voucher")
        sentuh("Belum pakai")
        tunggu("q6w4ab")
        rule.onAllNodes(hasSetTextAction())[0].performTextInput("j3s")
        rule.waitUntil(10_000) { ada("j3s9wx") && !ada("q6w4ab") }
        sentuh("Aktifkan")
        tunggu("Voucher j3s9wx diaktifkan.")
        assertEquals("active", voucher("j3s9wx")?.status)
    }

    @Test
    fun batchCetakDanHapus() {
        bukaReseller()
        sentuh("Batch & Cetak")
        tunggu("B-AWAL-03")
        sentuh("Cetak 4")
        tungguCetak("Batch 3 Jam")
        // Tombol hapus batch hanya ikon tanpa label; yang pertama milik batch terbaru.
        tekan(tanpaLabel()[0])
        tunggu("Hapus batch?")
        sentuh("Hapus")
        tunggu("4 voucher belum terpakai di batch B-AWAL-03 dihapus.")
        // No voucher of batch B-AWAL-03 may remain, matching the four reported as deleted.
        assertEquals(0, synchronized(state) { state.voucher.count { it.batch == "B-AWAL-03" } })
    }

    @Test
    fun penggunaOnlineDiputus() {
        bukaReseller()
        sentuh("Pengguna Online")
        tunggu("3 pengguna online")
        assertTrue(ada("m4t8xa"))
        tekan(rule.onAllNodesWithText("Putus")[0])
        sentuh("Putuskan")
        tunggu("Sesi kasir1 diputus.")
        tunggu("2 pengguna online")
        assertTrue(synchronized(state) { state.sesi_hotspot.none { it.username == "kasir1" } })
    }

    @Test
    fun setoranInstruksiMesinDanLaporDenganFoto() {
        bukaReseller()
        sentuh("Setoran")
        isi("Nominal", "50000")
        sentuh("Buat instruksi transfer")
        tunggu("Transfer ke rekening berikut")
        val mesin = synchronized(state) { state.setoran.last() }
        // The machine instruction stores an amount between 1 and 299 above the 50,000 typed, and
        // it starts as menunggu.
        assertTrue(mesin.jenis == "mesin" && mesin.status == "menunggu" && mesin.jumlah in 50_001L..50_299L)

        sentuh("Lapor manual")
        isi("Nominal", "75000")
        isi("Catatan", "Transfer BCA sore")
        sentuh("Lampirkan foto bukti (opsional)")
        val foto = Uri.parse("content://galeri/bukti.jpg")
        // The stream must be registered before the result is delivered, because the screen reads
        // the picked URI when it receives it; 2048 bytes are served, each of value 7.
        shadowOf(rule.activity.contentResolver).registerInputStream(foto, ByteArrayInputStream(ByteArray(2048) { 7 }))
        // Takes the intent the attach button launched for a result and answers it with RESULT_OK
        // and the URI, as a picker would.
        val minta = shadowOf(rule.activity).nextStartedActivityForResult.intent
        shadowOf(rule.activity).receiveResult(minta, Activity.RESULT_OK, Intent().setData(foto))
        tunggu("Foto bukti dipilih ✓")
        sentuh("Kirim laporan setoran")
        tunggu("Laporan setoran Rp 75.000 terkirim")
        tunggu("Transfer BCA sore")
        val lapor = synchronized(state) { state.setoran.last() }
        assertEquals(75_000L, lapor.jumlah)
        // The stored proof must mention the 2048-byte size served above.
        assertTrue(lapor.bukti!!.contains("2048 byte"))
    }

    @Test
    fun stafHotspotTambahDanHapus() {
        bukaReseller()
        sentuh("Staf Hotspot")
        tunggu("1 akun")
        // FAB "Tambah Staf": teksnya tidak masuk semantik, jadi dicari sebagai tombol tanpa label.
        tekan(tanpaLabel()[0])
        sentuh("1 Hari (1 hari)")
        isi("Username", "kasir2")
        isi("Kata sandi", "rahasia")
        sentuh("Simpan")
        tunggu("2 akun")
        // Choosing 1 Hari (1 hari) sets profile_id 2, the same profile the 1 Hari vouchers use.
        assertEquals(2, synchronized(state) { state.staf_hotspot.first { it.username == "kasir2" }.profile_id })
        // Index 1 is the second Hapus icon, the row of the new account, as the dialog title then
        // confirms.
        tekan(rule.onAllNodesWithContentDescription("Hapus")[1])
        tunggu("Hapus akun kasir2?")
        sentuh("Hapus")
        tunggu("1 akun")
        assertTrue(synchronized(state) { state.staf_hotspot.none { it.username == "kasir2" } })
    }

    @Test
    fun panelWebMembukaLinkSekaliPakaiDanMencetak() {
        bukaReseller()
        sentuh("Rekap PDF")
        // Polls with the main looper idled until a WebView exists and its shadow records a loaded
        // URL.
        rule.waitUntil(10_000) {
            shadowOf(Looper.getMainLooper()).idle()
            cariWebView(rule.activity.window.decorView)?.let { shadowOf(it).lastLoadedUrl } != null
        }
        val web = cariWebView(rule.activity.window.decorView)!!
        val link = synchronized(state) { state.link_panel.last() }
        val url = (shadowOf(web) as ShadowWebView).lastLoadedUrl
        // The loaded URL must carry the newest panel link's token.
        assertTrue(url.contains("/panel/reseller?t=${link.token}"))
        // Opens the URL with URL.readText; the page must contain a call to the SinarCetak bridge.
        assertTrue(URL(url).readText().contains("SinarCetak.cetak("))
        // dipakai is checked after both loads of the link.
        assertTrue(link.dipakai)
        // The object registered as SinarCetak is taken from the WebView shadow and called
        // directly, once with an HTML fragment and once for the page; two print jobs with the
        // named titles must follow.
        val jembatan = shadowOf(web).getJavascriptInterface("SinarCetak") as JembatanCetak
        jembatan.cetak("<div class=v>User: f5q7uv</div>")
        jembatan.cetakHalaman()
        tungguCetak("Voucher MyJaringan", "Panel MyJaringan")
    }

    /**
     * Depth-first search over the view tree; returns the first WebView in child order, or null
     * when there is none.
     */
    private fun cariWebView(v: View): WebView? = when (v) {
        is WebView -> v
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { cariWebView(v.getChildAt(it)) }
        else -> null
    }
}
