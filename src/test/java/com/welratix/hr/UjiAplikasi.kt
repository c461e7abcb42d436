package com.welratix.hr

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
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
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.DefaultTaskExecutor
import androidx.arch.core.executor.TaskExecutor
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.isDialog
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.robolectric.shadows.ShadowToast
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

    /**
     * Dengan efek bawaan (UnconfinedTestDispatcher) coroutine yang menunggu Retrofit lanjut di thread
     * OkHttp, bukan di main thread seperti di perangkat, dan navigasi sesudahnya ditolak
     * LifecycleRegistry ("must be called on the main thread"). Kelas yang memakai true di sini
     * menganggap thread itu main thread selama test.
     */
    open val anggapSemuaMainThread = false

    @Before
    fun anggapMainThread() {
        if (!anggapSemuaMainThread) return
        val asli = DefaultTaskExecutor()
        ArchTaskExecutor.getInstance().setDelegate(object : TaskExecutor() {
            override fun executeOnDiskIO(runnable: Runnable) = asli.executeOnDiskIO(runnable)
            override fun postToMainThread(runnable: Runnable) = asli.postToMainThread(runnable)
            override fun isMainThread() = true
        })
    }

    @After
    fun lepasMainThread() {
        if (anggapSemuaMainThread) ArchTaskExecutor.getInstance().setDelegate(null)
    }

    /** Kelas yang dialog Compose-nya berisi kolom isian memakai stand-in layar dialog (lihat stubs/android). */
    open val layarDialog = false

    @Before
    fun pasangLayarDialog() {
        if (layarDialog) LayarDialog.pasang()
    }

    @After
    fun lepasLayarDialog() {
        if (layarDialog) LayarDialog.lepas()
    }

    fun tungguToast(teks: String) =
        rule.waitUntil(10_000) { ShadowToast.getTextOfLatestToast()?.contains(teks) == true }

    /** Tunggu sampai state stand-in memenuhi [syarat]. */
    fun tungguState(syarat: () -> Boolean) = rule.waitUntil(10_000) { synchronized(state) { syarat() } }

    /** Tombol [teks] di dalam dialog yang terbuka. */
    fun klikDiDialog(teks: String) {
        rule.waitUntil(10_000) { rule.onAllNodes(hasText(teks) and hasClickAction() and hasAnyAncestor(isDialog())).fetchSemanticsNodes().isNotEmpty() }
        tekan(rule.onAllNodes(hasText(teks) and hasClickAction() and hasAnyAncestor(isDialog()))[0])
    }

    /** Tunggu sampai ada node dengan teks ini (bagian teks cukup). */
    fun tunggu(teks: String, waktu: Long = 10_000) {
        rule.waitUntil(waktu) { rule.onAllNodesWithText(teks, substring = true).fetchSemanticsNodes().isNotEmpty() }
    }

    fun ada(teks: String) = rule.onAllNodesWithText(teks, substring = true).fetchSemanticsNodes().isNotEmpty()

    fun klik(teks: String) {
        tunggu(teks)
        // Teks persis bila ada, selain itu bagian teks (seperti tunggu).
        val persis = rule.onAllNodesWithText(teks)
        tekan(if (persis.fetchSemanticsNodes().isNotEmpty()) persis[0] else rule.onAllNodesWithText(teks, substring = true)[0])
    }

    /** Tab [label] di bilah bawah. */
    fun tab(label: String) =
        tekan(rule.onAllNodes(hasText(label) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab))[0])

    /**
     * Kelas dengan `StandardTestDispatcher` menjalankan guliran baru saat jam test maju, jadi
     * performScrollTo (yang menunggu guliran selesai) bisa berputar tanpa henti; kelas itu memakai
     * true di sini dan [tekan] menggulir induknya sendiri sambil memajukan jam.
     */
    open val gulirSendiri = false

    /** Gulir ke node (bila ada induk yang bisa digulir), lalu klik. */
    fun tekan(node: SemanticsNodeInteraction) {
        gulir(node)
        // Tombol yang baru aktif setelah data termuat (mis. saldo dompet) ditunggu sebentar.
        runCatching { rule.waitUntil(5_000) { runCatching { SemanticsProperties.Disabled !in node.fetchSemanticsNode().config }.getOrDefault(true) } }
        // Node yang baru saja disusun ulang (daftar dimuat ulang) ditunggu dan dicari sekali lagi.
        runCatching { node.performClick() }.onFailure {
            rule.waitUntil(10_000) { runCatching { node.fetchSemanticsNode() }.isSuccess }
            gulir(node)
            node.performClick()
        }
        rule.waitForIdle()
    }

    /** Gulir sampai [node] tampak: sendiri ([gulirSendiri]) atau dengan performScrollTo. */
    private fun gulir(node: SemanticsNodeInteraction) {
        if (gulirSendiri) gulirKe(node) else runCatching { node.performScrollTo() }
    }

    /** Gulir induk vertikal terdekat sampai [node] tampak utuh. */
    private fun gulirKe(node: SemanticsNodeInteraction) = repeat(10) {
        val n = runCatching { node.fetchSemanticsNode() }.getOrNull() ?: return
        val induk = generateSequence(n.parent) { it.parent }.firstOrNull { SemanticsProperties.VerticalScrollAxisRange in it.config }
        // Posisi tanpa potongan: boundsInRoot bernilai nol untuk node yang seluruhnya di luar layar.
        val atas = n.positionInRoot.y
        val bawah = atas + n.size.height
        val dy = when {
            induk == null -> return
            bawah > induk.boundsInRoot.bottom -> bawah - induk.boundsInRoot.bottom + 24f
            atas < induk.boundsInRoot.top -> atas - induk.boundsInRoot.top - 24f
            else -> return
        }
        rule.runOnUiThread { induk.config[SemanticsActions.ScrollBy].action?.invoke(0f, dy) }
        rule.mainClock.advanceTimeBy(1_000)
    }

    /**
     * Gulir tiap induk vertikal (daftar lazy atau kolom) ke bawah sampai baris berteks [teks] tersusun; halaman
     * berikutnya yang dimuat dari API ikut ditunggu. Tanpa performScrollToNode (lihat [gulirSendiri]).
     */
    fun gulirSampai(teks: String, langkah: Float = 500f) = rule.waitUntil(10_000) {
        ada(teks) || run {
            val induk = rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange))
                .fetchSemanticsNodes()
            rule.runOnUiThread { induk.forEach { it.config[SemanticsActions.ScrollBy].action?.invoke(0f, langkah) } }
            rule.mainClock.advanceTimeBy(1_000)
            false
        }
    }

    /** Kolom isian berlabel [label]. */
    fun kolom(label: String): SemanticsNodeInteraction {
        rule.waitUntil(10_000) {
            rule.onAllNodes(hasSetTextAction() and hasText(label, substring = true)).fetchSemanticsNodes().isNotEmpty()
        }
        return rule.onAllNodes(hasSetTextAction() and hasText(label, substring = true))[0]
    }

    fun ketik(label: String, isi: String) {
        kolom(label).also { gulir(it) }.performTextInput(isi)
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
