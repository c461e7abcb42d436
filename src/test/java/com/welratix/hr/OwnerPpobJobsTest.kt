/*
 * Drives the owner's PPOB screens: transaction monitoring with filter chips, buyer top-up
 * confirmation, supplier balance checks and deposit tickets. Each test logs in through
 * UjiOwner.masuk and taps through screens. It then waits for state.pesanan, state.akun,
 * state.topup, state.supplier or state.deposit to reflect the action, often comparing against a
 * value captured just before it.
 */
package com.welratix.hr

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onAllNodesWithText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.Config

/** [12] Pekerjaan owner di PPOB: monitor transaksi, isi saldo pembeli, saldo supplier dan tiket deposit. */
class OwnerPpobJobsTest : UjiOwner() {
    /**
     * Waits until exactly n Tandai selesai buttons exist, which tells when the ticket list has
     * reloaded.
     */
    private fun tungguTombolSelesai(n: Int) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Tandai selesai").fetchSemanticsNodes().size == n }

    /**
     * Looks an order up by ref in the current list on each call; first throws if the ref is
     * absent. It takes no lock itself, so callers wrap it in synchronized where needed.
     */
    private fun pesanan(ref: String) = state.pesanan.first { it.ref == ref }

    /** Bisnis → PPOB → chip filter [chip] → buka transaksi [produk]. */
    private fun bukaTransaksi(chip: String, produk: String) {
        klik("Bisnis")
        klik("PPOB")
        tunggu("PPOB Bisnis")
        klik(chip)
        klik(produk)
        tunggu("Detail Pesanan")
    }

    @Test
    fun monitorPpobHitunganKonfirmasiDanCekUlang() {
        masuk()
        klik("Bisnis")
        klik("PPOB")
        val semua = synchronized(state) { state.pesanan.size }
        // The Semua chip shows the total number of orders, so its label is built from
        // state.pesanan.size.
        tunggu("Semua · $semua")
        tunggu("Perlu cek transfer · 1")
        klik("Perlu cek transfer · 1")
        klik("Token PLN 50.000")
        tunggu("Pembeli bilang udah transfer:")
        klik("Konfirmasi pembayaran")
        klikDiDialog("Ya, konfirmasi")
        tungguToast("Pembayaran dikonfirmasi")
        tungguState { pesanan("PPB0003LAPOR").status == "sukses" }
        tunggu("SN:")

        tekan(rule.onNode(hasContentDescription("Kembali")))
        klik("Diproses · 1")
        klik("DANA 50.000")
        tunggu("Cek ulang status ke")
        // substring = true because the button text continues past this prefix.
        tekan(rule.onAllNodesWithText("Cek ulang status ke", substring = true)[0])
        tungguToast("Status dari")
        // Any status other than pending passes, since the outcome of the recheck is not fixed by
        // the test.
        tungguState { pesanan("PPB0004PENDING").status != "pending" }
    }

    // Dialog berisi kolom teks: di Robolectric hanya idle pada layar 320dp (robolectric#8460).
    @Config(qualifiers = "w320dp-h891dp")
    @Test
    fun transaksiDitolakDanRefundKeSaldoPembeli() {
        masuk()
        bukaTransaksi("Perlu cek transfer · 1", "Token PLN 50.000")
        klik("Tolak")
        ketik("Alasan", "Transfer tidak masuk")
        klikDiDialog("Tolak")
        tungguToast("ditolak")
        tungguState { pesanan("PPB0003LAPOR").status == "batal" }

        tekan(rule.onNode(hasContentDescription("Kembali")))
        // Buyer 4's balance is captured before the refund but after the earlier rejection, so only
        // the refund is measured.
        val saldoAwal = synchronized(state) { state.akun.first { it.id == 4 }.saldo }
        klik("Perlu dikembalikan · 1")
        klik("Indosat 25.000")
        klik("Proses refund")
        klikDiDialog("Sudah dikembalikan")
        tungguToast("dikembalikan ke saldo Rudi Hartono")
        tungguState { pesanan("PPB0006GAGALTF").refund == "selesai" }
        val p = synchronized(state) { pesanan("PPB0006GAGALTF") }
        // The refund credits price plus kode_unik, counting 0 when kode_unik is null; with harga
        // 25,000 and kode_unik 123 the balance must rise by 25,123.
        assertEquals(saldoAwal + p.harga + (p.kode_unik ?: 0), synchronized(state) { state.akun.first { it.id == 4 }.saldo })
    }

    @Config(qualifiers = "w320dp-h891dp")
    @Test
    fun isiSaldoPembeliDikonfirmasiMenambahDompetAtauDitolak() {
        masuk()
        val saldoYoga = synchronized(state) { state.akun.first { it.id == 7 }.saldo }
        klik("Isi Saldo Pembeli")
        tunggu("Yoga Saputra")
        klik("Konfirmasi")
        tunggu("Konfirmasi isi saldo?")
        klikDiDialog("Konfirmasi")
        tunggu("Saldo Yoga Saputra bertambah Rp 50.312.")
        // Confirming adds exactly 50,312 to account 7, the same amount shown in the message and in
        // the Semua summary at the end.
        tungguState { state.akun.first { it.id == 7 }.saldo == saldoYoga + 50_312 }
        tunggu("Gak ada isi saldo di sini.")

        klik("Belum bayar")
        tunggu("Dewi Lestari")
        klik("Tolak")
        klikDiDialog("Tolak")
        tunggu("Top-up TOP0004BARU ditolak.")
        tungguState { state.topup.first { it.ref == "TOP0004BARU" }.status == "ditolak" }
        klik("Semua")
        tunggu("Berhasil · masuk Rp 50.312")
    }

    @Test
    fun saldoSupplierCekDanTiketDepositDibuatLaluSelesaiAtauBatal() {
        masuk()
        klik("Bisnis")
        klik("Saldo Digiflazz")
        tunggu("Saldo PPOB")
        tunggu("Rp 2.500.000")
        val waktuLama = synchronized(state) { state.supplier.saldo_waktu }
        tekan(rule.onNode(hasContentDescription("Cek saldo")))
        // Only a change of saldo_waktu is required; the balance value itself is not checked again.
        tungguState { state.supplier.saldo_waktu != waktuLama }

        // Tanpa nominal: server menolak dengan pesannya sendiri, tampil di form.
        klik("Buat tiket transfer")
        tunggu("Minimal isi saldo supplier Rp 100.000.")

        klik("Rp 250.000")
        // Two banks are tapped in turn; the ticket must keep the last one, BRI.
        klik("BCA")
        klik("BRI")
        ketik("Nama pengirim", "Budi S.")
        klik("Buat tiket transfer")
        tunggu("Tiket dibuat. Transfer persis:")
        // The newest ticket is the one with the highest id.
        val t = synchronized(state) { state.deposit.maxBy { it.id } }
        assertEquals(250_000L, t.nominal)
        assertEquals("BRI", t.bank)
        assertEquals("Budi S.", t.nama_pengirim)
        tunggu(t.berita!!)

        val saldo = synchronized(state) { state.supplier.saldo }
        // Daftar dimuat ulang sesudah tiap perubahan: dua tiket menunggu (#3 terbaru di atas, #2), lalu satu.
        tungguTombolSelesai(2)
        klik("Tandai selesai")
        klikDiDialog("Selesai")
        // t.status is read from the element picked by maxBy, not looked up again by id; the
        // supplier balance must rise by t.transfer, not t.nominal.
        tungguState { t.status == "selesai" && state.supplier.saldo == saldo + t.transfer }
        tungguTombolSelesai(1)
        // With ticket 3 done, the remaining waiting ticket is id 2, which Batalkan cancels.
        klik("Batalkan")
        klikDiDialog("Batalkan")
        tungguState { state.deposit.first { it.id == 2 }.status == "batal" }
    }
}
