/*
 * UI tests for the account tab and for the background notification worker, run against the shared
 * in-memory `state` from UjiAplikasi. Each test logs in through the inherited UI helpers and
 * drives Compose nodes. It then checks one of three things: the launched intent, the unique
 * WorkManager work named mysinarlink_notif, or the records in `state`. Every read or write of
 * `state` here takes its monitor. The notification tests run the worker once, change `state`, then
 * run it again and read titles from the shadow NotificationManager.
 */
package com.welratix.hr

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.performTextReplacement
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.welratix.hr.data.notif.NotifWorker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import standin.Akun
import standin.PpobPesanan
import standin.RincianTagihan
import standin.Tagihan
import standin.Waktu
import standin.lunasiTopup
import standin.prosesSupplier

/** [10] Tab Akun (PIN, password, profil, tautan, keluar, hapus akun) dan izin + notifikasi latar. */
class AkunJobsTest : UjiAplikasi() {

    override val layarDialog = true

    /**
     * Matches the email exactly. It returns null once the account is gone, which the deletion test
     * relies on.
     */
    private fun akun(email: String): Akun? = synchronized(state) { state.akun.firstOrNull { it.email == email } }

    /** Masuk, tolak tawaran sidik jari, lalu buka tab Akun. */
    private fun bukaAkun(email: String) {
        masukSebagai(email)
        // The fingerprint offer may or may not appear after login, so it is dismissed only when
        // present.
        if (ada("Gunakan sidik jari?")) klik("Nanti saja")
        klik("Akun")
        tunggu("Kebijakan privasi")
    }

    private fun klikTeksDiDialog(teks: String) {
        tunggu(teks)
        // Labels such as Keluar or Simpan can exist both behind and inside a dialog. Restricting
        // to nodes with a dialog ancestor and taking the first one presses the dialog's button.
        tekan(rule.onAllNodes(hasText(teks) and hasAnyAncestor(isDialog()))[0])
    }

    /**
     * Robolectric queues started activities, and nextStartedActivity removes the oldest one. Each
     * call therefore consumes one launch and yields null when nothing was started.
     */
    private fun bukaanTerakhir(): String? = shadowOf(rule.activity).nextStartedActivity?.dataString

    /**
     * The blocking get() returns every WorkInfo under the unique name, cancelled ones included, so
     * callers test states with any or all.
     */
    private fun kerjaNotif(): List<WorkInfo> =
        WorkManager.getInstance(rule.activity).getWorkInfosForUniqueWork("mysinarlink_notif").get()

    /** Sistem menjalankan NotifWorker yang terjadwal; kembalikan judul notifikasi yang terpasang. */
    private fun jalankanNotifWorker(): List<String?> {
        // The run must report success. The titles returned are whatever notifications the shadow
        // manager currently lists, which is why later checks use containsAll rather than equality.
        assertEquals(ListenableWorker.Result.success(), PenjadwalKerja.jalankan(rule.activity) { c, p -> NotifWorker(c, p) })
        val nm = rule.activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        return shadowOf(nm).allNotifications.map { it.extras.getString(Notification.EXTRA_TITLE) }
    }

    @Test
    fun halamanAkunPelangganTautanDanUbahProfil() {
        bukaAkun("pelanggan@welratix.test")
        // Each expected text doubles as the assertion message, so a failure names the missing
        // string.
        listOf("Dewi Lestari", "Pelanggan WiFi", "pelanggan@welratix.test", "081200000006 · ").forEach { assertTrue(it, ada(it)) }
        klik("Hubungi admin (WhatsApp)")
        // Only the prefix is checked, so the wording of the prefilled message is free to change.
        assertTrue(bukaanTerakhir()!!.startsWith("https://wa.me/6281200000099?text="))
        klik("Kebijakan privasi")
        assertEquals("https://company.example/privacy-policy.html", bukaanTerakhir())

        klik("Ubah nama & email")
        tunggu("Edit profil")
        // The name field is found by its label inside the dialog. Replacement overwrites the old
        // name instead of appending to it.
        rule.onAllNodes(hasText("Nama") and hasAnyAncestor(isDialog()))[0].performTextReplacement("Dewi Lestari Putri")
        klikTeksDiDialog("Simpan")
        tunggu("Dewi Lestari Putri")
        // The stored record is checked as well as the screen, so an update that only touched the
        // UI would fail here.
        assertEquals("Dewi Lestari Putri", akun("pelanggan@welratix.test")!!.nama)
    }

    @Test
    fun keluarMenghentikanNotifWorker() {
        bukaAkun("umum@welratix.test")
        assertTrue(kerjaNotif().any { it.state == WorkInfo.State.ENQUEUED })
        klik("Keluar")
        klikTeksDiDialog("Keluar")
        tunggu("Belum punya akun?")
        // After logout every entry under the unique name must be cancelled, and no session for
        // akun_id 7 may remain.
        assertTrue(kerjaNotif().all { it.state == WorkInfo.State.CANCELLED })
        assertTrue(synchronized(state) { state.sesi.none { it.akun_id == 7 } })
    }

    @Test
    fun hapusAkunDenganMengetikHapus() {
        bukaAkun("umum@welratix.test")
        klik("Hapus akun")
        tunggu("Hapus akun ini?")
        // Permanent deletion is gated on typing the confirmation word into that field.
        ketik("Ketik HAPUS", "HAPUS")
        klik("Hapus Permanen")
        tunggu("Belum punya akun?")
        assertNull(akun("umum@welratix.test"))
    }

    @Test
    fun hapusAkunStafLewatWhatsAppAdmin() {
        bukaAkun("teknisi@welratix.test")
        klik("Hapus akun")
        klik("Lanjut ke WhatsApp")
        assertTrue(bukaanTerakhir()!!.startsWith("https://wa.me/6281200000099?text="))
        // For this account the flow only hands off to WhatsApp, so the record must still exist
        // afterwards.
        assertTrue(akun("teknisi@welratix.test") != null)
    }

    @Test
    fun izinAwalLaluNotifikasiPesananSaldoDanTagihan() {
        tunggu("Belum punya akun?")
        ketik("Email", "pelanggan@welratix.test")
        ketik("Password", "rahasia123")
        klik("Masuk")
        klik("Izinkan Semua")
        // Perangkat menjawab permintaan izin: notifikasi diizinkan.
        shadowOf(rule.activity.application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        assertTrue(kerjaNotif().any { it.state == WorkInfo.State.ENQUEUED })

        // An empty result here means any title seen after the state changes below came from the
        // second run.
        assertEquals(emptyList<String?>(), jalankanNotifWorker())
        synchronized(state) {
            // Supplier menyelesaikan pesanan DANA, transfer isi saldo diterima, tagihan bulan depan terbit.
            state.prosesSupplier(state.pesanan.first { it.ref == "PPB0004PENDING" }, cekUlang = true)
            state.topup.first { it.ref == "TOP0004BARU" }.let { state.lunasiTopup(it, it.nominal, "transfer") }
            state.tagihan += Tagihan(
                id = 99, nomor = "INV-0099", pelanggan_id = 1, periode = "2099-01", jatuh_tempo = "2099-01-10",
                rincian = mutableListOf(RincianTagihan("Internet 20 Mbps", 200_000)),
            )
        }
        val judul = jalankanNotifWorker()
        // containsAll tolerates extra titles and any order. Passing the list as the message shows
        // the actual titles on failure.
        assertTrue(judul.toString(), judul.containsAll(listOf("Pesanan berhasil ✅", "Saldo masuk 💰", "Tagihan WiFi baru")))
    }

    @Test
    fun notifikasiAntreanOwner() {
        bukaAkun("owner@welratix.test")
        shadowOf(rule.activity.application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The titles from this first run are ignored; only the titles present after the second run
        // are asserted.
        jalankanNotifWorker()
        synchronized(state) {
            // Pembeli melapor sudah transfer: satu isi saldo dan satu pesanan baru.
            state.topup.first { it.ref == "TOP0004BARU" }.lapor_at = Waktu.iso()
            state.pesanan += PpobPesanan(
                ref = "PPB0099LAPOR", akun_id = 6, produk = "Telkomsel 20.000", nomor = "081200000006",
                status = "menunggu_bayar", lapor_at = Waktu.iso(), dibuat = Waktu.iso(),
            )
        }
        val judul = jalankanNotifWorker()
        assertTrue(judul.toString(), judul.containsAll(listOf("Transfer pesanan perlu dicek", "Isi saldo pembeli perlu dicek")))
    }
}
