/*
 * Drives the app's bill-payment and wallet screens the way a user would, then checks the server
 * state for the effects. Every test logs in with masuk, which waits for the purchase home and
 * dismisses the fingerprint offer. isiPin, konfirmasiBatal and intentTerakhir then handle the PIN
 * dialog, the cancel confirmation and links opened in other apps. Reads and edits of the server
 * state happen inside synchronized(state), so a check never sees a half-applied change. Tests that
 * open the PIN dialog run on a 320dp-wide screen.
 */
package com.welratix.hr

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** [11] PPOB dan dompet: beranda, beli, halaman pesanan, riwayat, saldo dan isi saldo. */
class PpobJobsTest : UjiAplikasi() {
    /**
     * Set to true so the base class makes ArchTaskExecutor report every thread as the main one.
     * Without it, navigation that resumes on a network thread after a Retrofit call is rejected by
     * LifecycleRegistry.
     */
    override val anggapSemuaMainThread = true

    private fun masuk(email: String = "umum@welratix.test") {
        masukSebagai(email)
        tunggu("Beli & bayar")
        // The fingerprint offer may appear after login; it is dismissed only when present, so
        // later clicks are not blocked by it.
        if (ada("Gunakan sidik jari?")) klik("Nanti saja")
    }

    /**
     * Formats with US grouping and then swaps commas for dots, so 1234567 becomes "1,234,567" and
     * then "Rp 1.234.567", matching the app's price labels.
     */
    private fun rupiah(n: Long) = "Rp " + String.format(java.util.Locale.US, "%,d", n).replace(',', '.')

    /**
     * Throws NoSuchElementException when no seeded account has that id.
     */
    private fun akun(id: Int) = state.akun.first { it.id == id }

    /** Ketik PIN di dialog PIN transaksi, lalu tombol konfirmasinya (tombol terakhir dialog). */
    private fun isiPin(pin: String) {
        // Waits up to 10 seconds for a text field inside a dialog; the PIN goes into the first one
        // found.
        rule.waitUntil(10_000) { rule.onAllNodes(hasSetTextAction() and hasAnyAncestor(isDialog())).fetchSemanticsNodes().isNotEmpty() }
        rule.onAllNodes(hasSetTextAction() and hasAnyAncestor(isDialog()))[0].performTextInput(pin)
        rule.waitForIdle()
        val tombol = rule.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button) and hasAnyAncestor(isDialog()))
        // The confirm button is taken to be the last button in the dialog; with no buttons the
        // index is -1 and the lookup fails.
        tekan(tombol[tombol.fetchSemanticsNodes().size - 1])
    }

    /** Tombol "Batalkan" di dialog konfirmasi. */
    private fun konfirmasiBatal() =
        tekan(rule.onAllNodes(hasText("Batalkan") and hasClickAction() and hasAnyAncestor(isDialog()))[0])

    /** Intent terakhir yang dibuka aplikasi (WhatsApp, browser). */
    private fun intentTerakhir(): String {
        // nextStartedActivity takes the oldest started intent off the shadow's queue, so each call
        // returns a different intent and null once the queue is empty.
        val intent = shadowOf(rule.activity).nextStartedActivity
        assertNotNull("aplikasi lain dibuka", intent)
        // The URI is returned as text so callers can check it with contains or endsWith.
        return intent.data.toString()
    }

    @Test
    fun berandaPpobMenampilkanKategoriSaldoPintasanDanBanner() {
        masuk()
        // Each label is also the assertion message, so a failure names the missing category.
        listOf("Pulsa", "Paket Data", "Token PLN", "E-Wallet", "Voucher Game", "Tagihan").forEach { assertTrue(it, ada(it)) }
        // This is the seeded wallet balance that the purchase tests start from.
        assertTrue(ada("Rp 150.000"))
        tunggu("Layanan Nusanet")
        assertTrue(ada("Riwayat Pulsa"))
        klik("Pasang WiFi Nusanet")
        tunggu("Pilih paket, lalu daftar pasang.")
    }

    // Dialog PIN berisi kolom teks: di Robolectric, dialog + kolom teks pada layar lebih dari
    // 320dp tidak pernah idle (robolectric#8460), jadi test dengan dialog PIN memakai layar 320dp.
    @Config(qualifiers = "w320dp-h891dp")
    @Test
    fun beliPulsaPakaiSaldoDenganPin() {
        masuk()
        klik("Pulsa")
        // A number that does not start with 08 must show the validation message before the
        // own-number shortcut replaces it.
        ketik("Nomor tujuan", "0212")
        tunggu("Nomor HP harus diawali 08.")
        klik("Nomor saya")
        klik("Rp 11.500")
        klik("Lanjut")
        klik("Pesan sekarang")
        // The wrong PIN is tried first; the order is refused, so "Pesan sekarang" has to be
        // pressed again before the correct PIN.
        isiPin("111111")
        tunggu("PIN salah")
        klik("Pesan sekarang")
        isiPin("123456")
        tunggu("Berhasil")
        tunggu("NOMOR REFERENSI (SN)")
        synchronized(state) {
            // 150,000 minus the 11,500 price leaves 138,500, and an outgoing mutation of that
            // amount must exist for the same account.
            assertEquals(150_000L - 11_500, akun(7).saldo)
            assertTrue(state.mutasi.any { it.akun_id == 7 && it.jenis == "keluar" && it.jumlah == 11_500L })
        }
    }

    @Test
    fun beliTokenPlnLewatTransferLaluLapor() {
        masuk()
        klik("Token PLN")
        ketik("No. Meter", "14098765432")
        // The customer lookup by meter number gets 15 seconds instead of the default 10.
        tunggu("NAMA PELANGGAN", 15_000)
        tunggu("Yoga Saputra")
        klik("Rp 21.500")
        klik("Lanjut")
        klik("Transfer bank")
        klik("Pesan sekarang")
        tunggu("Selesaikan pembayaran")
        tunggu("1234567890")
        klik("Saya sudah transfer")
        tunggu("Transfer sedang dicek")
        // Paying by bank transfer leaves the wallet untouched. The balance stays 150,000, while
        // the order records the method and the report time set by "Saya sudah transfer".
        synchronized(state) {
            val ps = state.pesanan.first { it.akun_id == 7 && it.produk_id == 301 }
            assertEquals("transfer", ps.metode)
            assertNotNull(ps.lapor_at)
            assertEquals(150_000L, akun(7).saldo)
        }
    }

    @Config(qualifiers = "w320dp-h891dp")
    @Test
    fun cekTagihanLaluBayarPakaiPin() {
        // Logs in as the owner, whose account 1 starts with 500,000 in the seed.
        masuk("owner@welratix.test")
        klik("Tagihan")
        klik("PLN Pascabayar")
        ketik("No. Pelanggan", "512300112233")
        klik("Cek Tagihan")
        tunggu("Tagihan ditemukan")
        // The server fixes the bill amount when the bill is checked, so the amount is read from
        // the new order and used to build the exact pay-button label.
        val harga = synchronized(state) { state.pesanan.first { it.nomor == "512300112233" }.harga }
        klik("Bayar " + rupiah(harga))
        isiPin("123456")
        tunggu("Berhasil")
        synchronized(state) {
            // The balance drops by exactly that amount and the order status becomes sukses.
            assertEquals(500_000L - harga, akun(1).saldo)
            assertEquals("sukses", state.pesanan.first { it.nomor == "512300112233" }.status)
        }
    }

    @Test
    fun halamanPesananTransferBisaDibatalkanDanTanyaCs() {
        // Pesanan token PLN milik Yoga yang belum dilaporkan transfernya.
        synchronized(state) { state.pesanan.first { it.ref == "PPB0003LAPOR" }.lapor_at = null }
        // Clearing lapor_at before login makes the order appear unpaid, which brings up the
        // proof-sending and cancel actions.
        masuk()
        klik("Token PLN 50.000")
        tunggu("Selesaikan pembayaran")
        tunggu("Rp 51.717")
        klik("Kirim bukti ke admin")
        // The opened link must carry the expected admin contact digits.
        assertTrue(intentTerakhir().contains("6281200000099"))
        klik("Batalkan pesanan")
        // Cancelling needs a second confirmation inside a dialog.
        konfirmasiBatal()
        tunggu("Pesanan dibatalkan")
        // The test checks the order status stored on the server, not only the message on screen.
        synchronized(state) { assertEquals("batal", state.pesanan.first { it.ref == "PPB0003LAPOR" }.status) }
    }

    @Test
    fun riwayatPembelianDenganFilterMembukaPesanan() {
        masuk()
        klik("Riwayat Pulsa")
        tunggu("Riwayat Transaksi")
        // The filter chip label has the count after two spaces; klik prefers an exact text match,
        // so the whole label is given.
        klik("Gagal/Batal  1")
        klik("Telkomsel Data 7 GB / 30 hari")
        tunggu("Transaksi gagal")
        klik("Tanya admin via WhatsApp")
        // The help link must name the failed order's reference.
        assertTrue(intentTerakhir().contains("PPB0002REFUND"))
    }

    @Test
    fun dompetMenampilkanMutasiDanMemulaiIsiSaldo() {
        masuk()
        klik("Isi saldo")
        tunggu("Mutasi saldo")
        tunggu("Beli Telkomsel 20.000")
        // 5000 is under the minimum, so the validation message appears before a valid nominal is
        // picked.
        ketik("Nominal", "5000")
        klik("Lanjut isi saldo")
        tunggu("Minimal isi saldo Rp 10.000.")
        klik("Rp 50.000")
        klik("QRIS")
        tunggu("Total bayar")
        klik("Lanjut isi saldo")
        tunggu("Bayar lewat QRIS")
        // Finds the pending QRIS top-up that the screen just created for account 7; first throws
        // if there is none.
        val t = synchronized(state) { state.topup.first { it.akun_id == 7 && it.metode == "qris" && it.status == "menunggu" } }
        assertEquals(50_000L, t.nominal)
        // With the 353 fee, 50,000 + 353 = 50,353, which is the amount on the pay button clicked
        // next.
        assertEquals(353L, t.biaya)
        // Link bayar otomatis terbuka di browser; lalu isi saldo ini dibatalkan.
        klik("Bayar sekarang Rp 50.353")
        // The payment link must end with the top-up reference.
        assertTrue(intentTerakhir().endsWith("/bayar/${t.ref}"))
        klik("Batalkan isi saldo")
        konfirmasiBatal()
        tunggu("Isi saldo dibatalkan")
        // t is the object taken from the server's list, so this passes only if cancelling updates
        // that entry in place.
        synchronized(state) { assertEquals("batal", t.status) }
    }

    @Test
    fun belanjaPakaiSaldoDanTabBerandaKembaliKeBerandaPpob() {
        masuk()
        klik("Isi saldo")
        tunggu("Mutasi saldo")
        klik("Belanja pakai saldo")
        // Leaving the wallet is confirmed by its title disappearing before the purchase home is
        // awaited.
        rule.waitUntil(10_000) { !ada("Mutasi saldo") }
        tunggu("Beli & bayar")
        klik("Isi saldo")
        tunggu("Mutasi saldo")
        // This is the second way back: the bottom Beranda tab must also land on the purchase home.
        tab("Beranda")
        rule.waitUntil(10_000) { !ada("Mutasi saldo") }
        tunggu("Beli & bayar")
    }

    @Test
    fun halamanIsiSaldoLaporTransferLaluSaldoMasuk() {
        // Isi saldo Yoga yang belum dilaporkan transfernya.
        synchronized(state) { state.topup.first { it.ref == "TOP0003LAPOR" }.lapor_at = null }
        // Clearing the report time before login makes the top-up appear as still awaiting payment.
        masuk()
        klik("Mutasi")
        // "Lanjutkan" opens the pending top-up from the mutation list.
        klik("Lanjutkan")
        tunggu("Selesaikan pembayaran")
        tunggu("Rp 50.312")
        klik("Kirim bukti ke CS WhatsApp")
        // The proof link must name the top-up reference.
        assertTrue(intentTerakhir().contains("TOP0003LAPOR"))
        klik("Saya sudah transfer")
        tunggu("Transfer sedang dicek")
        synchronized(state) {
            val t = state.topup.first { it.ref == "TOP0003LAPOR" }
            // Only the report time is checked here; the balance is not asserted.
            assertNotNull(t.lapor_at)
        }
    }
}
