package com.welratix.hr

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class PpobCobaTest {
    @get:Rule(order = 0)
    val standIn = StandInRule()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>(StandardTestDispatcher())

    fun tunggu(teks: String, waktu: Long = 10_000) {
        rule.waitUntil(waktu) { rule.onAllNodesWithText(teks, substring = true).fetchSemanticsNodes().isNotEmpty() }
    }
    fun ada(teks: String) = rule.onAllNodesWithText(teks, substring = true).fetchSemanticsNodes().isNotEmpty()
    fun klik(teks: String) {
        tunggu(teks)
        val n = rule.onAllNodesWithText(teks)[0]
        runCatching { n.performScrollTo() }
        n.performClick()
        rule.waitForIdle()
    }
    fun ketik(label: String, isi: String) {
        rule.waitUntil(10_000) { rule.onAllNodes(hasSetTextAction() and hasText(label, substring = true)).fetchSemanticsNodes().isNotEmpty() }
        rule.onAllNodes(hasSetTextAction() and hasText(label, substring = true))[0].performTextInput(isi)
        rule.waitForIdle()
    }

    @Test
    fun coba() {
        val utama = Thread.currentThread()
        Thread {
            Thread.sleep(100_000)
            java.io.File("/tmp/coba-dump.txt").writeText("COBA DUMP\n" + utama.stackTrace.take(80).joinToString("\n"))
            Runtime.getRuntime().halt(3)
        }.apply { isDaemon = true }.start()
        repeat(3) { i ->
            if (i == 0) {
                tunggu("Belum punya akun?")
                ketik("Email", "umum@welratix.test")
                ketik("Password", "rahasia123")
                rule.onAllNodes(hasText("Masuk") and hasClickAction())[0].performClick()
                rule.waitUntil(10_000) { !ada("Belum punya akun?") }
                rule.waitForIdle()
                if (ada("Izinkan Akses")) klik("Nanti")
                tunggu("Beli & bayar")
                if (ada("Gunakan sidik jari?")) klik("Nanti saja")
            }
            klik("Isi saldo")
            klik("Rp 20.000")
            klik("Lanjut isi saldo")
            tunggu("Selesaikan pembayaran")
            java.io.File("/tmp/coba-dump.txt").appendText("putaran $i ok\n")
            rule.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            rule.waitForIdle()
            rule.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            tunggu("Beli & bayar")
        }
    }
}
