package com.welratix.hr

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.printToString
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w320dp-h891dp")
class PpobCobaTest : UjiAplikasi() {
    private fun lihat(nama: String) {
        println("==== $nama\n" + rule.onAllNodes(isRoot()).printToString(maxDepth = 60))
        println(simpanLayar(rule.activity, "coba-$nama"))
    }

    @Test
    fun coba() {
        masukSebagai("umum@welratix.test")
        tunggu("Beli & bayar")
        if (ada("Gunakan sidik jari?")) klik("Nanti saja")
        klik("Pulsa")
        klik("Nomor saya")
        klik("Rp 11.500")
        klik("Lanjut")
        tunggu("Pesan sekarang")
        lihat("sheet")
        rule.mainClock.autoAdvance = false
        rule.onAllNodes(hasText("Pesan sekarang"))[0].performClick()
        repeat(5) { rule.mainClock.advanceTimeBy(500) }
        println("==== setelah klik")
        println(simpanLayar(rule.activity, "coba-pin"))
        lihat("pin")
    }
}
