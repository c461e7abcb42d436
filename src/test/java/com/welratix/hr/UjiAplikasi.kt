package com.welratix.hr

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import android.os.Looper
import androidx.compose.runtime.snapshots.Snapshot
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Dasar test yang menjalankan aplikasi seperti penggunanya: MainActivity terhadap API stand-in
 * (seed bersih tiap test), masuk lewat layar login, lalu klik dan ketik lewat [rule].
 */
@RunWith(RobolectricTestRunner::class)
abstract class UjiAplikasi {
    /**
     * Sesudah rule Compose menutup activity, panggilan API yang dibatalkan masih bisa menulis state
     * Compose dari thread OkHttp; pemberitahuan snapshot-nya diposting ke main looper. Robolectric
     * mengosongkan antrean itu di antara test, sehingga posting yang belum jalan hilang dan
     * GlobalSnapshotManager tak pernah memberi tahu lagi (test berikutnya: AppNotIdleException).
     * Jalankan antrean sampai tenang sebelum test selesai.
     */
    @get:Rule(order = -1)
    val tenangkan = object : ExternalResource() {
        override fun after() = repeat(10) {
            Thread.sleep(30)
            Snapshot.sendApplyNotifications()
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @get:Rule(order = 0)
    val standIn = StandInRule()

    @OptIn(ExperimentalTestApi::class)
    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>(konteksEfek())

    /**
     * Konteks coroutine komposisi (rememberCoroutineScope, LaunchedEffect). Bawaan: milik rule.
     * Kelas yang navigasinya berjalan sesudah panggilan API (lanjutan coroutine harus kembali ke
     * main thread, seperti di perangkat) memakai `StandardTestDispatcher()`.
     */
    open fun konteksEfek(): CoroutineContext = EmptyCoroutineContext

    val state get() = standIn.server.state

    /** Tunggu sampai ada node dengan teks ini (bagian teks cukup). */
    fun tunggu(teks: String, waktu: Long = 10_000) {
        rule.waitUntil(waktu) { rule.onAllNodesWithText(teks, substring = true).fetchSemanticsNodes().isNotEmpty() }
    }

    fun ada(teks: String) = rule.onAllNodesWithText(teks, substring = true).fetchSemanticsNodes().isNotEmpty()

    fun klik(teks: String) {
        tunggu(teks)
        tekan(rule.onAllNodesWithText(teks)[0])
    }

    /** Gulir ke node (bila ada induk yang bisa digulir), lalu klik. */
    fun tekan(node: SemanticsNodeInteraction) {
        runCatching { node.performScrollTo() }
        node.performClick()
        rule.waitForIdle()
    }

    /** Kolom isian berlabel [label]. */
    fun kolom(label: String): SemanticsNodeInteraction {
        rule.waitUntil(10_000) {
            rule.onAllNodes(hasSetTextAction() and hasText(label, substring = true)).fetchSemanticsNodes().isNotEmpty()
        }
        return rule.onAllNodes(hasSetTextAction() and hasText(label, substring = true))[0]
    }

    fun ketik(label: String, isi: String) {
        kolom(label).apply { runCatching { performScrollTo() } }.performTextInput(isi)
        rule.waitForIdle()
    }

    /** Masuk dengan email + password lewat layar login, lalu lewati tawaran izin bila muncul. */
    fun masukSebagai(email: String, password: String = "rahasia123") {
        tunggu("Belum punya akun?")
        ketik("Email", email)
        ketik("Password", password)
        tekan(rule.onAllNodes(hasText("Masuk") and hasClickAction())[0])
        rule.waitUntil(10_000) { !ada("Belum punya akun?") }
        lewatiIzin()
    }

    fun lewatiIzin() {
        rule.waitForIdle()
        if (ada("Izinkan Akses")) klik("Nanti")
    }
}
