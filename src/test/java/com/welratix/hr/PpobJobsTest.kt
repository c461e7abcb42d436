package com.welratix.hr

import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.printToString
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PpobJobsTest : UjiAplikasi() {
    private fun lihat(nama: String) {
        rule.waitForIdle()
        Thread.sleep(800)
        rule.waitForIdle()
        println("==== $nama\n" + rule.onAllNodes(isRoot()).printToString(maxDepth = 60))
        println(simpanLayar(rule.activity, "ppob-$nama"))
    }

    @Test
    fun jelajah() {
        masukSebagai("umum@welratix.test")
        lihat("beranda")
        klik("Pulsa")
        lihat("pulsa")
        klik("Nomor saya")
        lihat("nomor")
    }
}
