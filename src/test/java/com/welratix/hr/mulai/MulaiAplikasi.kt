package com.welratix.hr.mulai

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import com.welratix.hr.MainActivity
import com.welratix.hr.StandInRule
import com.welratix.hr.simpanLayar
import org.junit.Rule
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import kotlin.system.exitProcess

/**
 * Jalankan aplikasi di luar `mvn test`: MainActivity di Robolectric terhadap API stand-in, lalu
 * simpan layar splash dan layar login sebagai PNG. Dipanggil lewat [main] (build/mulai.sh).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MulaiAplikasi {
    @get:Rule(order = 0)
    val standIn = StandInRule()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun tampilkanSplashLaluLogin() {
        // With the clock paused, exactly one frame is drawn, so the splash is captured before it
        // moves on to login.
        rule.mainClock.autoAdvance = false
        rule.mainClock.advanceTimeByFrame()
        println("Splash: " + simpanLayar(rule.activity, "1-splash").absolutePath)
        rule.mainClock.autoAdvance = true
        // Waits up to 10 seconds for any node whose text includes "Masuk", which marks the login
        // screen.
        rule.waitUntil(10_000) { rule.onAllNodesWithTextExists("Masuk") }
        println("Login: " + simpanLayar(rule.activity, "2-login").absolutePath)
    }
}

/**
 * True as soon as at least one semantics node has the given text. Unlike onNodeWithText, it does
 * not fail when nothing matches yet, so it can be polled.
 */
private fun androidx.compose.ui.test.junit4.AndroidComposeTestRule<*, *>.onAllNodesWithTextExists(teks: String) =
    onAllNodes(androidx.compose.ui.test.hasText(teks)).fetchSemanticsNodes().isNotEmpty()

fun main() {
    val hasil = JUnitCore.runClasses(MulaiAplikasi::class.java)
    hasil.failures.forEach { println(it.trace) }
    // Exits with 0 only when every test passed. Any failure prints its stack trace first and exits
    // with 1.
    exitProcess(if (hasil.wasSuccessful()) 0 else 1)
}
