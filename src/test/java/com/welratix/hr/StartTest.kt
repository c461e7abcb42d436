package com.welratix.hr

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import org.junit.Assert.assertEquals
import org.junit.Test

/** [09] The start: aplikasi mulai di layar login, dan tiap peran melihat tab-nya. */
class StartTest : UjiAplikasi() {

    private fun tab(label: String) =
        rule.onAllNodes(hasText(label) and hasClickAction()).fetchSemanticsNodes().size

    @Test
    fun aplikasiMulaiDiLayarLogin() {
        tunggu("Belum punya akun?")
        tunggu("Masuk")
    }

    @Test
    fun ownerMelihatTabOwner() {
        masukSebagai("owner@welratix.test")
        tunggu("Bisnis")
        listOf("Beranda", "Bisnis", "Pelanggan", "Gangguan", "Akun").forEach { assertEquals(it, 1, minOf(1, tab(it))) }
    }
}
