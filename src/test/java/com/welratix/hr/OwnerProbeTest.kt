package com.welratix.hr

import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.printToString
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OwnerProbeTest : UjiAplikasi() {
    private fun lihat(nama: String) {
        rule.waitForIdle()
        Thread.sleep(300)
        rule.waitForIdle()
        println("==== $nama\n" + rule.onAllNodes(isRoot()).printToString(maxDepth = 60))
        println(simpanLayar(rule.activity, "owner-$nama"))
    }

    @Test
    fun probe() {
        masukSebagai("owner@welratix.test")
        tunggu("Bisnis")
        lihat("beranda")
        klik("Bisnis")
        runCatching { tunggu("Tagihan") }
        lihat("bisnis")
        for (t in listOf("Pelanggan", "Gangguan")) {
            klik(t)
            Thread.sleep(500)
            lihat(t)
        }
    }
}
