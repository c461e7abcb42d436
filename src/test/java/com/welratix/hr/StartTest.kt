/*
 * Checks that the app opens on the login screen and that each role sees exactly its bottom tabs,
 * in order. tabPeran logs in as the given account and waits for the role's tab bar. It then reads
 * the label of every node with the Tab role and compares that list with the expected one.
 */
package com.welratix.hr

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import org.junit.Assert.assertEquals
import org.junit.Test

/** [09] The start: aplikasi mulai di layar login, dan tiap peran melihat tab-nya (tabsUntuk). */
class StartTest : UjiAplikasi() {

    /** Masuk sebagai [email], lalu bar bawah harus berisi tepat [tab], urut. */
    private fun tabPeran(email: String, vararg tab: String) {
        masukSebagai(email)
        // Waits for the second label: every call has "Beranda" first, and only the later labels
        // differ by role.
        tunggu(tab[1])
        // The merged tree folds each tab's text into the tab node; labels with several text parts
        // are joined with commas.
        val tabBar = rule.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab), useUnmergedTree = false)
            .fetchSemanticsNodes()
            .map { it.config.getOrElse(SemanticsProperties.Text) { emptyList() }.joinToString() }
        assertEquals(tab.toList(), tabBar)
    }

    @Test
    fun aplikasiMulaiDiLayarLogin() {
        tunggu("Belum punya akun?")
        tunggu("Masuk")
    }

    @Test
    fun owner() = tabPeran("owner@welratix.test", "Beranda", "Bisnis", "Pelanggan", "Gangguan", "Akun")

    @Test
    fun teknisi() = tabPeran("teknisi@welratix.test", "Beranda", "Kerja", "Absensi", "Pelanggan", "Akun")

    @Test
    fun karyawan() = tabPeran("karyawan@welratix.test", "Beranda", "Kerja", "Absensi", "Akun")

    /**
     * A reseller who also subscribes gets both the reseller tab and the customer tabs.
     */
    @Test
    fun stafResellerYangBerlangganan() = tabPeran("reseller@welratix.test", "Beranda", "Reseller", "Tagihan", "WiFi", "Akun")

    @Test
    fun stafInvestor() = tabPeran("investor@welratix.test", "Beranda", "Investor", "Akun")

    @Test
    fun pelanggan() = tabPeran("pelanggan@welratix.test", "Beranda", "Tagihan", "WiFi", "Akun")

    @Test
    fun umum() = tabPeran("umum@welratix.test", "Beranda", "Pasang WiFi", "Akun")
}
