/*
 * UI tests for the investor panel, comparing on-screen amounts and withdrawal records with the
 * balance that saldoInvestor computes from `state`. The withdrawal test walks the form through
 * three outcomes: an over-balance request that is rejected, an OTP step that is backed out of, and
 * a successful resend. It checks the record count, the newest record's status and the final
 * balance along the way.
 */
package com.welratix.hr

import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import com.welratix.hr.ui.common.rupiah
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import standin.saldoInvestor

/** [14] Panel investor: dasbor bagi hasil dan tarik dana dengan OTP. */
class InvestorJobsTest : UjiAplikasi() {

    private fun bukaInvestor() {
        masukSebagai("investor@welratix.test")
        if (ada("Nanti saja")) klik("Nanti saja")
        klik("Investor")
        tunggu("Saldo bagi hasil")
    }

    /**
     * Recomputes the balance from `state` under its lock on each call, for the investor entry with
     * akun_id 5.
     */
    private fun saldo() = synchronized(state) { state.saldoInvestor(state.investor.first { it.akun_id == 5 }) }

    /**
     * Keeps insertion order, so last() below reads the newest withdrawal.
     */
    private fun penarikan() = synchronized(state) { state.penarikan.filter { it.akun_id == 5 } }

    /** Kirim form tarik dana yang sudah terisi: tombol "Tarik Rp …", lalu konfirmasi. */
    private fun tarik(nominal: String) {
        klik("Tarik $nominal")
        klik("Konfirmasi")
    }

    @Test
    fun dasborInvestor() {
        bukaInvestor()
        // The expected text is built with the app's own rupiah formatter, so the format stays the
        // same on both sides.
        tunggu(rupiah(saldo()))
        listOf("Bagi hasil bulanan", "Nilai per box", "BOX-01 Griya Asri", "BOX-02 Condongcatur", "Porsi kepemilikan", "Riwayat bagi hasil")
            .forEach { assertTrue(it, ada(it)) }
    }

    @Test
    fun tarikDanaDenganOtpKirimUlangDanBatal() {
        bukaInvestor()
        val awal = saldo()
        klik("Tarik dana")
        tunggu("Nomor Rekening")
        // The bank field is a dropdown; a touch click on its first Bank node opens it before an
        // option is picked.
        rule.onAllNodes(hasText("Bank"))[0].performTouchInput { click() }
        klik("BCA")
        ketik("Nomor Rekening", "0231234567")
        ketik("Nama Atas", "Hendra Wijaya")
        // Melebihi saldo: form menandainya, dan server menolak bila tetap dikirim.
        ketik("Nominal (Rp)", "99000000")
        tunggu("Melebihi saldo tersedia Rp 5.421.000")
        tarik("Rp 99.000.000")
        tunggu("Jumlah melebihi saldo Bagi hasil (Rp 5.421.000).")
        // The count is read after the rejected submit; the later steps check only the newest
        // record.
        assertEquals(2, penarikan().size)

        kolom("Nominal (Rp)").performTextReplacement("100000")
        tarik("Rp 100.000")
        tunggu("Masukkan kode OTP")
        klik("Salah nomor")
        tunggu("Tarik Rp 100.000")
        // Backing out of the OTP step keeps the request, marked batal, rather than removing it.
        assertEquals("batal", penarikan().last().status)

        tarik("Rp 100.000")
        tunggu("Masukkan kode OTP")
        // Advances the Compose clock 61 s in one-second steps before the resend link is clicked.
        repeat(61) { rule.mainClock.advanceTimeBy(1_000) }
        klik("Kirim ulang OTP")
        tunggu("Kode OTP baru dikirim")
        // The code is the last OTP the in-process server sent to that number; !! fails the test if
        // none was sent.
        ketik("Kode 6 digit", standIn.server.otpTerakhir("081200000005")!!)
        klik("Selesaikan verifikasi & tarik dana")
        tunggu("Berhasil")
        assertEquals("diproses", penarikan().last().status)
        // Only the completed withdrawal lowers the balance; the rejected and cancelled ones leave
        // it unchanged.
        assertEquals(awal - 100_000, saldo())
    }
}
