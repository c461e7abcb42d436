package com.welratix.hr

import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.printToString
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PelangganJobsTest : UjiAplikasi() {
    @Test
    fun jelajah() {
        masukSebagai("pelanggan@welratix.test")
        rule.waitForIdle()
        Thread.sleep(1500)
        rule.waitForIdle()
        println(rule.onAllNodes(isRoot()).printToString(maxDepth = 40))
        println(simpanLayar(rule.activity, "pl-awal"))
    }
}
