/*
 * Drives the owner's screens end to end under Robolectric through the Compose test rule: every
 * test first calls masuk, then taps through a screen and checks visible text against figures
 * computed from the shared state object, and after each action checks that state itself changed.
 * UjiOwner holds the login step and the overrides shared with the other owner test class.
 * OwnerJobsTest adds small finders for a date label, for filter chips and for the next intent the
 * activity started. Direct reads of state are wrapped in synchronized(state), and outbound intents
 * are read from the activity's shadow instead of being launched.
 */
package com.welratix.hr

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.isPopup
import androidx.compose.ui.test.isEnabled
import com.welratix.hr.ui.common.labelBulanIndo
import com.welratix.hr.ui.common.tanggalPendek
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import standin.Waktu
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.YearMonth

/** Dasar test owner ([OwnerJobsTest], [OwnerPpobJobsTest]). */
abstract class UjiOwner : UjiAplikasi() {
    // Toast dan muat ulang sesudah panggilan API: lanjutan coroutine harus di main thread, seperti di perangkat.
    override fun konteksEfek() = StandardTestDispatcher()
    override val gulirSendiri = true

    override val layarDialog = true

    /** Masuk sebagai owner; tawaran sidik jari ditolak. */
    fun masuk() {
        masukSebagai("owner@welratix.test")
        tunggu("Menu Owner")
        // The fingerprint offer is dismissed only when it is shown, so masuk works whether or not
        // it appears after login.
        if (ada("Gunakan sidik jari?")) klik("Nanti saja")
    }
}

/** [12] Pekerjaan owner: ringkasan bisnis, pembayaran manual, pelanggan, gangguan, tim, calon pelanggan, peta. */
class OwnerJobsTest : UjiOwner() {

    /** Label tanggal navigasi periode yang tampil (mis. "17 Des 2026"). */
    private fun labelTanggal(): String {
        // Matches one or two digits, a three-letter word and four digits separated by single
        // spaces; a node counts when any of its Text entries matches the whole pattern.
        val pola = Regex("""\d{1,2} \p{L}{3} \d{4}""")
        val cocok = SemanticsMatcher("label tanggal") { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { pola.matches(it.text) } == true }
        // Waits up to 10 seconds for a match, then returns the first text of the first matching
        // node in tree order, so a second date-like label elsewhere on screen would be ignored.
        rule.waitUntil(10_000) { rule.onAllNodes(cocok).fetchSemanticsNodes().isNotEmpty() }
        return rule.onAllNodes(cocok).fetchSemanticsNodes().first().config[SemanticsProperties.Text].first().text
    }

    /** Chip filter daftar pelanggan (sebaris dengan chip "Nunggak"). */
    private fun chip(teks: String) = tekan(rule.onAllNodes(hasText(teks) and hasClickAction() and hasAnySibling(hasText("Nunggak")))[0])

    /** Alamat intent terakhir yang dibuka aplikasi (browser, WhatsApp, telepon, peta). */
    private fun intentBerikut(): String = shadowOf(rule.activity).nextStartedActivity.data.toString()

    @Test
    fun ringkasanBisnisGantiBulanDanUbinMembukaLayarnya() {
        masuk()
        klik("Bisnis")
        // The header label is built from the current month; YearMonth.toString gives the yyyy-MM
        // form that labelBulanIndo is fed here and for the previous month.
        val ini = YearMonth.now()
        tunggu("Bulan ${labelBulanIndo(ini.toString())}")
        val lalu = ini.minusMonths(1).toString()
        // Expected count for the previous month: approved payments whose diproses value, or
        // tanggal when diproses is null, starts with the yyyy-MM string; a payment with both null
        // is skipped by the == true check.
        val masukLalu = synchronized(state) { state.pembayaran.count { it.status == "approved" && (it.diproses ?: it.tanggal)?.startsWith(lalu) == true } }
        // Panah kiri di samping label bulan.
        tekan(rule.onAllNodes(hasClickAction() and hasAnySibling(hasText("Ringkasan bulan")))[0])
        // The previous-month label must appear before the count is checked, otherwise the count
        // text could still belong to the current month.
        tunggu("Bulan ${labelBulanIndo(lalu)}")
        tunggu("$masukLalu pembayaran")

        // Kotak "Isolir" membuka daftar pelanggan dengan filter isolir.
        klik("Isolir")
        // The count comes from customers with status suspend and must match the header of the list
        // the Isolir tile opens.
        val isolir = synchronized(state) { state.pelanggan.count { it.status == "suspend" } }
        tunggu("$isolir pelanggan")

        // Ubin "Gaji tim" membuka Tim pada sub-tab Gaji.
        klik("Bisnis")
        klik("Gaji tim")
        tunggu("Periode gaji")
        tunggu("Hitung gaji")
    }

    // Dialog berisi kolom teks: di Robolectric hanya idle pada layar 320dp (robolectric#8460).
    @Config(qualifiers = "w320dp-h891dp")
    @Test
    fun konfirmasiBayarManualLihatBuktiAccDanTolakDenganAlasan() {
        masuk()
        klik("Konfirmasi Bayar")
        tunggu("Rina Marlina")
        klik("Lihat bukti transfer")
        // The proof link of the top card must end with payment id 14, the same id whose status is
        // checked after Acc.
        assertTrue(intentBerikut().endsWith("/bukti/14"))

        // Kartu teratas (Rina, paling baru) di-acc.
        val nAcc = rule.onAllNodesWithText("Acc").fetchSemanticsNodes().size
        klik("Acc")
        klikDiDialog("Ya, acc")
        tungguToast("Pembayaran Rp 275.000 diterima")
        tungguState { state.pembayaran.first { it.id == 14 }.status == "approved" }
        // Daftar dimuat ulang: kartu Rina tak lagi menunggu.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Acc").fetchSemanticsNodes().size == nAcc - 1 }

        // Tolak tanpa alasan: dialog tidak menerimanya.
        tunggu("Siti Aminah")
        // Tombol kartu aktif lagi sesudah daftar selesai dimuat ulang.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Tolak") and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        tekan(rule.onAllNodes(hasText("Tolak") and isEnabled())[0])
        klikDiDialog("Tolak")
        tunggu("Tolak pembayaran?")
        // Pressing Tolak with an empty reason keeps the dialog open and leaves payment 13 pending;
        // the reason is typed only after this check.
        assertEquals("pending", synchronized(state) { state.pembayaran.first { it.id == 13 }.status })
        ketik("Alasan", "Bukti transfer buram")
        klikDiDialog("Tolak")
        tungguToast("Pembayaran ditolak")
        // Both status and alasan_tolak must match, so a rejection that drops the typed reason
        // fails here.
        tungguState { state.pembayaran.first { it.id == 13 }.let { it.status == "rejected" && it.alasan_tolak == "Bukti transfer buram" } }
        // With payment 14 approved and 13 rejected, the waiting list is expected to be empty.
        tunggu("Tidak ada pembayaran.")
    }

    @Test
    fun daftarPelangganCariFilterDanMuatBerikutnya() {
        masuk()
        klik("Pelanggan")
        // Sorted by nama to mirror the list order the paging checks rely on: index 9 is the last
        // row of the first page, and the last element only arrives with a later page.
        val semua = synchronized(state) { state.pelanggan.sortedBy { it.nama } }
        tunggu("${semua.size} pelanggan")
        // Halaman pertama 10 pelanggan; gulir ke ujung memuat halaman berikutnya.
        assertTrue(!ada(semua.last().nama!!))
        gulirSampai(semua[9].nama!!)
        gulirSampai(semua.last().nama!!)
        tunggu(semua.last().nama!!)

        // chip only matches clickable nodes that share a parent with the Nunggak chip, so a tile
        // or label with the same text elsewhere is not pressed.
        chip("Isolir")
        tunggu("${semua.count { it.status == "suspend" }} pelanggan")
        // The filter is reset to Semua before searching so the 1 pelanggan result comes from the
        // name search alone.
        chip("Semua")
        ketik("Cari nama", "Dewi")
        tunggu("1 pelanggan")
        tunggu("NSL-0001")
    }

    @Config(qualifiers = "w320dp-h891dp")
    @Test
    fun detailPelangganKontakCatatBayarDanIsolir() {
        masuk()
        klik("Pelanggan")
        ketik("Cari nama", "Dewi")
        tunggu("1 pelanggan")
        klik("Dewi Lestari")
        tunggu("Detail Pelanggan")
        tunggu("Langganan")
        assertTrue(ada("Koneksi"))

        // Each contact button starts one activity; intentBerikut takes them from the shadow's
        // queue in order, so each check must follow its own tap.
        tekan(rule.onNode(hasContentDescription("Telepon")))
        assertEquals("tel:081200000006", intentBerikut())
        tekan(rule.onNode(hasContentDescription("WhatsApp")))
        // The chat link uses the same number with the leading 0 replaced by 62.
        assertTrue(intentBerikut().startsWith("https://wa.me/6281200000006"))
        tekan(rule.onNode(hasContentDescription("Peta")))
        assertTrue(intentBerikut().startsWith("geo:"))

        // Catat pembayaran tunai untuk tagihan yang belum lunas (jumlah awal = sisa).
        gulirSampai("Catat pembayaran")
        klik("Catat pembayaran")
        klikDiDialog("Simpan")
        tungguToast("Pembayaran Rp 200.000 dicatat")
        // Passes only when one saved payment clears every bill of customer 1, which holds because
        // the dialog's starting amount is the remainder.
        tungguState { state.tagihan.filter { it.pelanggan_id == 1 }.all { it.sisa == 0L } }

        gulirSampai("Isolir pelanggan")
        klik("Isolir pelanggan")
        klikDiDialog("Isolir")
        tungguState { state.pelanggan.first { it.id == 1 }.status == "suspend" }
        // After suspending, the button text switches, so the page is scrolled again to reach
        // Aktifkan kembali.
        gulirSampai("Aktifkan kembali")
        tunggu("Aktifkan kembali")
    }

    @Test
    fun gangguanFilterBacaBalasTandaiDanBukaPelanggan() {
        masuk()
        klik("Gangguan")
        tunggu("WiFi sering putus")
        // The Selesai filter must hide the open ticket and show a closed one; Belum selesai then
        // brings the open ticket back so it can be opened.
        klik("Selesai")
        tunggu("Minta ganti password WiFi")
        assertTrue(!ada("WiFi sering putus"))
        klik("Belum selesai")
        klik("WiFi sering putus")
        tunggu("Belum ada balasan.")

        ketik("Tulis balasan", "Teknisi kami cek ke lokasi siang ini.")
        tekan(rule.onNode(hasContentDescription("Kirim")))
        tungguToast("Balasan dikirim")
        tunggu("Teknisi kami cek ke lokasi siang ini.")
        // The reply must be both on screen and stored on ticket 2.
        tungguState { state.tiket.first { it.id == 2 }.balasan.any { it.pesan == "Teknisi kami cek ke lokasi siang ini." } }

        tekan(rule.onNode(hasContentDescription("Ubah status")))
        klik("Tandai Selesai")
        tungguToast("ditandai selesai")
        tungguState { state.tiket.first { it.id == 2 }.status == "resolved" }

        // Kartu tiket di atas thread membuka pelanggannya.
        klik("Sejak kemarin WiFi")
        // Tapping the ticket card above the thread opens the customer's detail; NSL-0001 confirms
        // which customer it is.
        tunggu("Detail Pelanggan")
        tunggu("NSL-0001")
    }

    @Test
    fun timAbsensiPerTanggalDanGajiHitungLaluApprove() {
        masuk()
        klik("Tim & Gaji")
        tunggu("Hadir ")
        // Mundur ke dua hari lalu menurut server (panah kiri di samping label tanggal).
        val tujuan = tanggalPendek(Waktu.hariIni().minusDays(2).toString())
        // Each of up to three rounds presses the button beside the current label only if that
        // label differs from the target, then waits for the label to change; once the target is
        // reached the remaining rounds do nothing. Starting from today, two presses reach the
        // target and the third round is idle.
        repeat(3) {
            val label = labelTanggal()
            if (label != tujuan) {
                tekan(rule.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button) and hasAnySibling(hasText(label)))[0])
                rule.waitUntil(10_000) { labelTanggal() != label }
            }
        }
        // The summary line must equal this exact text, spacing included, for the chosen day.
        tunggu("Hadir 1  ·  Telat 1  ·  Alpa 0  ·  Belum 0  /  2")

        klik("Gaji")
        // periode comes from Waktu.bulanIni and must match the periode stored on the generated
        // slip.
        val periode = Waktu.bulanIni()
        tunggu("Hitung gaji")
        klik("Hitung gaji")
        klikDiDialog("Hitung")
        tungguToast("1 slip gaji")
        tungguState { state.gaji.any { it.akun_id == 3 && it.periode == periode && it.status == "draft" } }

        tunggu("Sari Wulandari")
        // The Approve button is picked by being a sibling of the staff name, so only that row's
        // button is pressed.
        tekan(rule.onAllNodes(hasText("Approve") and hasClickAction() and hasAnySibling(hasText("Sari Wulandari")))[0])
        tunggu("Approve gaji Sari Wulandari?")
        klikDiDialog("Approve")
        tungguState { state.gaji.first { it.akun_id == 3 && it.periode == periode }.status == "approved" }
        tunggu("Di-approve")
    }

    @Test
    fun calonPelangganDaftarDanUbahStatus() {
        masuk()
        klik("Calon Pelanggan")
        tunggu("Calon Pelanggan")
        tunggu("Kopi Senja")
        tunggu("Untuk kafe, butuh IP publik.")
        // Kartu teratas (Kopi Senja, id 3, sudah dijadwalkan survei): tombol "Ubah status" pertama di bawah namanya.
        val atas = rule.onAllNodesWithText("Kopi Senja")[0].fetchSemanticsNode().positionInRoot.y
        val tombol = rule.onAllNodes(hasText("Ubah status") and hasClickAction())
        // Among the Ubah status buttons, keeps those whose y is greater than the Kopi Senja name's
        // y and takes the smallest; with the name at 100 and buttons at 80, 160 and 300 it presses
        // the one at 160. minBy throws if no button lies below.
        tekan(tombol[tombol.fetchSemanticsNodes().withIndex().filter { it.value.positionInRoot.y > atas }.minBy { it.value.positionInRoot.y }.index])
        // Limited to nodes under a popup so the Terpasang menu item is pressed, not a status label
        // with the same text on a card.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Terpasang") and hasAnyAncestor(isPopup())).fetchSemanticsNodes().isNotEmpty() }
        tekan(rule.onAllNodes(hasText("Terpasang") and hasAnyAncestor(isPopup()))[0])
        tungguToast("Status pendaftaran Kopi Senja diubah ke terpasang.")
        tungguState { state.pendaftaran.first { it.id == 3 }.status == "terpasang" }
    }

    @Test
    fun petaJaringanDariBisnisDanKembali() {
        masuk()
        klik("Bisnis")
        klik("Peta jaringan")
        // Waits for the back button by content description before pressing it, since the map
        // screen is composed after the tap.
        rule.waitUntil(10_000) { rule.onAllNodes(hasContentDescription("Kembali")).fetchSemanticsNodes().isNotEmpty() }
        tekan(rule.onNode(hasContentDescription("Kembali")))
        tunggu("Ringkasan Bisnis")
        tunggu("Peta jaringan")
    }
}
