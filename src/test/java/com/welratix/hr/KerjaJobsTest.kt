/*
 * UI tests for the staff work screens: monthly attendance and pay, payslip detail, GPS check-in
 * against the office geofence, the paged and searchable customer list, customer detail and the
 * network map. Location comes from ShadowLocationServices, whose point each check-in test sets
 * first. Location permission is granted by answering the activity's own permission request.
 * Expected values are read from `state` under its lock and then looked for on screen. Map checks
 * find the osmdroid MapView in the view tree and inspect its Marker overlays.
 */
package com.welratix.hr

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import com.welratix.hr.lokasi.ShadowLocationServices
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.Waktu
import java.time.Duration

/** [13] Kerja teknisi & karyawan: dashboard, absensi bergeofence, slip gaji, pelanggan, peta. */
@Config(shadows = [ShadowLocationServices::class])
class KerjaJobsTest : UjiAplikasi() {

    @Test
    fun dashboardKerjaMenampilkanAbsensiDanGajiBulanIni() {
        masukSebagai("teknisi@welratix.test")
        keTab("Kerja")
        tunggu("Absensi Bulan Ini")
        // Filters by account and by the current month as a prefix of the tanggal string.
        val bulanIni = synchronized(state) { state.absensi.filter { it.akun_id == 2 && it.tanggal.startsWith(Waktu.bulanIni()) } }
        val gaji = synchronized(state) { state.gaji.first { it.akun_id == 2 && it.periode == Waktu.bulanIni() } }
        tunggu("Gaji Bulan Ini")
        // Both hadir and telat count as attended days, and that total must appear on the
        // dashboard.
        assertTrue(ada(bulanIni.count { it.status in setOf("hadir", "telat") }.toString()))
        assertTrue(ada("Riwayat Absen"))
        assertTrue(ada("Riwayat Gaji"))
        // Kartu gaji bulan ini membuka slip-nya.
        klik("Lihat / Cetak Slip →")
        tunggu(Waktu.labelBulan(gaji.periode))
        tunggu("Rincian")
        gaji.items.forEach { tunggu(it.label) }
    }

    @Test
    fun absensiSebulanDenganBadgeHadirDanTelat() {
        masukSebagai("karyawan@welratix.test")
        keTab("Kerja")
        tunggu("Riwayat Absen")
        // The previous month in the app's zone, as a year-month string that matches the prefix
        // form of tanggal.
        val bulanLalu = java.time.YearMonth.now(Waktu.zona).minusMonths(1).toString()
        val data = synchronized(state) { state.absensi.filter { it.akun_id == 3 && it.tanggal.startsWith(bulanLalu) } }
        klik(Waktu.labelBulan(bulanLalu))
        tunggu("Hadir")
        // first throws if the seeded month has no late day, which fails the test early.
        val telat = data.first { it.status == "telat" }
        // Late rows sit in a lazy list, so the list is scrolled until that row is composed before
        // the badge is checked.
        gulirKe("+${telat.telat_menit} mnt")
        assertTrue(ada("Telat"))
    }

    @Test
    fun slipGajiDaftarDanRincianDibayarSebagian() {
        masukSebagai("karyawan@welratix.test")
        klik("Gaji")
        tunggu("Slip Gaji")
        val slip = synchronized(state) { state.gaji.filter { it.akun_id == 3 } }
        slip.forEach { tunggu(Waktu.labelBulan(it.periode)) }
        val sebagian = slip.first { it.status == "dibayar_sebagian" }
        klik(Waktu.labelBulan(sebagian.periode))
        tunggu("Progres Bayar")
        // The expected percentage uses the same dibayar and total the screen shows. The text must
        // match exactly, so a change in how the UI rounds it breaks this wait.
        tunggu("${sebagian.dibayar * 100 / sebagian.total}%")
        sebagian.items.forEach { tunggu(it.label) }
        tunggu("Riwayat Pembayaran")
    }

    @Test
    fun checkinDanCheckoutDiDalamRadiusKantor() {
        masukSebagai("teknisi@welratix.test")
        keTab("Absensi")
        beriIzinLokasi()
        val kantor = synchronized(state) { state.geofence }
        // Roughly 0.0003 × 111 km ≈ 33 m north of the office point, which the test expects to fall
        // inside radius_meter.
        ShadowLocationServices.pasang(kantor.lat + 0.0003, kantor.lng)

        klik("Checkin Sekarang")
        tunggu("Absen masuk tercatat")
        tunggu("Checkout")
        val hariIni = Waktu.hariIni().toString()
        // first throws if the check-in created no row for today. The same object is read again
        // after checkout.
        val ab = synchronized(state) { state.absensi.first { it.akun_id == 2 && it.tanggal == hariIni } }
        assertNotNull(ab.jam_masuk)
        assertEquals("gps", ab.metode)

        // Only a node with a click action is pressed, so a plain label with the same text is
        // skipped.
        tekan(rule.onAllNodes(hasText("Checkout") and hasClickAction())[0])
        tunggu("Absen pulang tercatat")
        // Read under the lock because the app writes jam_keluar on this same object.
        assertNotNull(synchronized(state) { ab.jam_keluar })
        // Riwayat hari-hari sebelumnya.
        assertTrue(ada("Masuk 07:43"))
    }

    @Test
    fun checkinDiLuarRadiusDitolakDenganJarakDanRadius() {
        masukSebagai("karyawan@welratix.test")
        keTab("Absensi")
        beriIzinLokasi()
        // Tanpa fix GPS, aplikasi sendiri menolak.
        ShadowLocationServices.titik = null
        klik("Checkin Sekarang")
        tunggu("Gagal ambil lokasi GPS, coba lagi di tempat terbuka.")

        val kantor = synchronized(state) { state.geofence }
        ShadowLocationServices.pasang(kantor.lat + 0.01, kantor.lng)
        klik("Checkin Sekarang")
        // 0,01° lintang ≈ 1,1 km dari kantor.
        tunggu("di luar area kantor: jarak 111")
        tunggu("maksimal ${kantor.radius_meter} m")
        val hariIni = Waktu.hariIni().toString()
        // No attendance row for today may exist after either rejected check-in.
        assertNull(synchronized(state) { state.absensi.firstOrNull { it.akun_id == 3 && it.tanggal == hariIni } })
    }

    @Test
    fun daftarPelangganCariStatDanMuatLebih() {
        masukSebagai("teknisi@welratix.test")
        keTab("Pelanggan")
        tunggu("TOTAL")
        val total = synchronized(state) { state.pelanggan.size }
        assertTrue(ada(total.toString()))
        // The page label shows 10 on the first page and the full count once the second page is
        // loaded.
        gulirKe("Halaman 1 • Total 10 pelanggan")
        klik("Muat Lebih Banyak")
        gulirKe("Halaman 2 • Total $total pelanggan")

        ketik("Cari nama", "dewi")
        // Jeda debounce 400 ms di jam Robolectric.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        tunggu("Halaman 1 • Total 1 pelanggan")
        assertTrue(ada("Dewi Lestari"))
    }

    @Test
    fun detailPelangganSandiOnuDanBukaPeta() {
        masukSebagai("teknisi@welratix.test")
        keTab("Pelanggan")
        val pl = synchronized(state) { state.pelanggan.first { it.kode == "NSL-0001" } }
        // nama must be non-null to be clicked; !! fails the test otherwise.
        klik(pl.nama!!)
        tunggu("PPPoE Password")
        assertTrue(ada("••••••••"))
        // The plain password must be absent while the field is masked, and present only after the
        // show toggle.
        assertTrue(!ada(pl.pppoe_password!!))
        tekan(rule.onAllNodes(hasContentDescription("Tampilkan sandi"))[0])
        tunggu(pl.pppoe_password!!)
        tekan(rule.onAllNodes(hasContentDescription("Sembunyikan sandi"))[0])
        assertTrue(ada("••••••••"))
        // Locale.US forces a dot as the decimal separator with two decimals, whatever the default
        // locale is.
        tunggu("%.2f dBm".format(java.util.Locale.US, pl.rx_power))
        klik("Buka di Peta")
        val intent = shadowOf(rule.activity).nextStartedActivity
        assertEquals("geo", intent.data?.scheme)
        // The intent must be a geo URI starting with the customer's own coordinates.
        assertTrue(intent.data.toString().startsWith("geo:${pl.lat},${pl.lng}"))
    }

    @Test
    fun petaJaringanMarkerDanSaringanOnline() {
        masukSebagai("teknisi@welratix.test")
        klik("Peta")
        tunggu("Peta Jaringan")
        val (titik, online, perangkat) = synchronized(state) {
            // Only customers with both coordinates count as map points, while every device counts.
            val p = state.pelanggan.filter { it.lat != null && it.lng != null }
            Triple(p.size, p.count { it.online }, state.perangkat.size)
        }
        tunggu("$titik pelanggan · $perangkat perangkat")
        // Each located customer and each device must have exactly one marker overlay.
        assertEquals(titik + perangkat, marker().size)
        // Warna marker mengikuti status: suspend, aktif online dan aktif offline berbeda warna.
        val contoh = synchronized(state) {
            listOf(
                state.pelanggan.first { it.status == "suspend" && it.lat != null },
                state.pelanggan.first { it.status == "active" && it.online && it.lat != null },
                state.pelanggan.first { it.status == "active" && !it.online && it.lat != null },
            ).map { it.nama }
        }
        // Maps each marker title to its GradientDrawable fill colour. The cast fails the test if
        // the icon is another drawable, and a duplicate title keeps the last colour.
        val warna = marker().associate { it.title to (it.icon as GradientDrawable).color!!.defaultColor }
        // The three sample customers, one per status, must yield three distinct colours.
        assertEquals(3, contoh.map { warna.getValue(it) }.toSet().size)
        klik("Online ($online)")
        tunggu("$online pelanggan · $perangkat perangkat")
        // With the Online filter, only online located customers stay as markers, and every device
        // marker remains.
        assertEquals(online + perangkat, marker().size)
    }

    // ─── Pembantu ────────────────────────────────────────────────────────────

    private fun keTab(label: String) {
        // The tab label may also appear as non-clickable text, so only the first clickable node is
        // pressed.
        tunggu(label)
        tekan(rule.onAllNodes(hasText(label) and hasClickAction())[0])
    }

    /** Izin lokasi lewat permintaan aplikasi sendiri; "pengguna" mengizinkan. */
    private fun beriIzinLokasi() {
        klik("Beri Izin Lokasi")
        // The request the app just made through the activity; its code and permissions are echoed
        // back below.
        val minta = shadowOf(rule.activity).lastRequestedPermission
        assertTrue(Manifest.permission.ACCESS_FINE_LOCATION in minta.requestedPermissions)
        // Granting on the shadow application alone does not notify the app. The result callback is
        // therefore invoked by hand on the UI thread, reporting every requested permission as
        // granted.
        shadowOf(rule.activity.application).grantPermissions(*minta.requestedPermissions)
        rule.runOnUiThread {
            rule.activity.onRequestPermissionsResult(
                minta.requestCode,
                minta.requestedPermissions,
                IntArray(minta.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED },
            )
        }
        // The prompt disappearing shows that the app processed the result.
        rule.waitUntil(5_000) { !ada("Beri Izin Lokasi") }
    }

    /** Gulir daftar (lazy) sampai baris bertulisan [teks] tersusun, lalu tunggu ia tampil. */
    private fun gulirKe(teks: String) {
        // Several scrollable containers may exist, and each is tried in turn. performScrollToNode
        // throws when the text is not in that list; runCatching turns the throw into false, and
        // waitUntil retries for up to 10 s.
        rule.waitUntil(10_000) {
            val daftar = rule.onAllNodes(hasScrollToIndexAction())
            (0 until daftar.fetchSemanticsNodes().size).any { i ->
                runCatching { daftar[i].performScrollToNode(hasText(teks, substring = true)) }.isSuccess
            }
        }
        tunggu(teks)
    }

    private fun marker(): List<Marker> {
        rule.waitForIdle()
        // Waits for idle so the map's overlays are current. The !! fails the test if the window
        // holds no MapView.
        return cariPeta(rule.activity.window.decorView)!!.overlays.filterIsInstance<Marker>()
    }

    /**
     * Depth-first search of the view tree that returns the first MapView found, or null.
     */
    private fun cariPeta(v: View): MapView? = when (v) {
        is MapView -> v
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { cariPeta(v.getChildAt(it)) }
        else -> null
    }
}
