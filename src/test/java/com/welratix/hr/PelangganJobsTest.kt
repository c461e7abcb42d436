package com.welratix.hr

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.printToString
import org.junit.Test
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.hasContentDescription
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PelangganJobsTest : UjiAplikasi() {
    private fun layar(nama: String) {
        rule.waitForIdle(); Thread.sleep(800); rule.waitForIdle()
        val teks = rule.onAllNodes(androidx.compose.ui.test.hasText("", substring = true), useUnmergedTree = true).fetchSemanticsNodes()
            .mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString() }
        println("=== $nama: " + teks.joinToString(" | "))
    }

    private fun tab(label: String) = tekan(rule.onAllNodes(hasText(label) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab))[0])

    @Test
    fun jelajah() {
        System.setProperty("layar.folder", "/tmp/t-pelanggan/layar")
        masukSebagai("pelanggan@welratix.test")
        if (ada("Nanti saja")) klik("Nanti saja")
        tab("Beranda"); klik("Lapor Gangguan"); layar("tiket")
        tekan(rule.onAllNodes(hasText("Lapor gangguan"), useUnmergedTree = true)[0]); layar("buat")
        klik("Internet mati"); ketik("Ceritakan", "Lampu LOS merah sejak pagi"); klik("Kirim laporan"); layar("dibuat")
        ketik("Balas", "Sudah saya restart"); tekan(rule.onAllNodes(hasContentDescription("Kirim"))[0]); layar("balas")
    }
}
