package com.welratix.hr

import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.printToString
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PanelJobsTest : UjiAplikasi() {

    private fun cetakPohon() {
        val n = rule.onAllNodes(isRoot()).fetchSemanticsNodes().size
        repeat(n) { println(rule.onAllNodes(isRoot())[it].printToString(maxDepth = 40)) }
    }

    @Test
    fun jelajah() {
        masukSebagai("reseller@welratix.test")
        klik("Reseller")
        rule.waitForIdle()
        Thread.sleep(1500)
        rule.waitForIdle()
        cetakPohon()
        println(simpanLayar(rule.activity, "rsl-dash"))
    }
}
