/*
 * Checks the general user's Pasang WiFi tab: the listed packages, the user's existing registration
 * status, and a full registration. The saved registration record is then compared field by field
 * with what was typed.
 */
package com.welratix.hr

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** [11] Pengguna umum: tab "Pasang WiFi" (paket + status pendaftaran) dan daftar pasang. */
class PaketJobsTest : UjiAplikasi() {
    private fun bukaPaket() {
        masukSebagai("umum@welratix.test")
        if (ada("Gunakan sidik jari?")) klik("Nanti saja")
        klik("Pasang WiFi")
        tunggu("Pilih paket, lalu daftar pasang.")
    }

    /** Kolom isian ke-[i] di form (label nama, alamat dan catatan tersembunyi). */
    private fun isi(i: Int, teks: String) {
        // Picks the i-th text field on screen; a failed scroll is ignored and the text is still
        // entered.
        rule.onAllNodes(hasSetTextAction())[i].apply { runCatching { performScrollTo() } }.performTextInput(teks)
        rule.waitForIdle()
    }

    @Test
    fun tabPasangWifiMenampilkanPaketDanStatusPendaftaranku() {
        bukaPaket()
        tunggu("Hemat 10 Mbps")
        tunggu("Keluarga 20 Mbps")
        tunggu("Sudah daftar · baru")
        assertTrue(ada("Rp 200.000"))
    }

    @Test
    fun daftarPasangPaketTerpilihLaluStatusnyaTampil() {
        bukaPaket()
        tunggu("Hemat 10 Mbps")
        tekan(rule.onAllNodesWithText("Daftar")[0])
        tunggu("PAKET DIPILIH")
        ketik("Nomor KTP / NIK", "3402011204950099")
        ketik("No. Telepon / WhatsApp", "81299990000")
        // performTextInput adds to the field, so this short address triggers the length hint and
        // the next call appends to it, giving Jl. Mawar 12, Depok, Sleman as asserted below.
        isi(3, "Jl. Mawar")
        tunggu("Tulis alamat lebih lengkap (min. 10 karakter).")
        isi(3, " 12, Depok, Sleman")
        isi(4, "Pagar biru")
        klik("Kirim pendaftaran")
        tunggu("Berhasil")
        tunggu("Pendaftaran terkirim!")
        klik("Selesai")
        tunggu("Sudah daftar · baru")
        // Two badges are expected: the earlier registration and the new one.
        assertEquals(2, rule.onAllNodesWithText("Sudah daftar · baru").fetchSemanticsNodes().size)
        synchronized(state) {
            val d = state.pendaftaran.last()
            assertEquals(7, d.akun_id)
            assertEquals(1, d.paket_id)
            assertEquals("Yoga Saputra", d.nama)
            assertEquals("3402011204950099", d.nik)
            // The phone number typed without a leading 0 is stored with it.
            assertEquals("081299990000", d.no_hp)
            assertEquals("Jl. Mawar 12, Depok, Sleman", d.alamat)
            assertEquals("Pagar biru", d.catatan)
        }
    }
}
