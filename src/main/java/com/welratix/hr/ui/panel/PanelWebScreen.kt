/*
 * Shows the staff web panel in a WebView after first asking the repository for a one-time sign-in
 * URL, keyed on jenis, ke and outlet. The loader's status picks a full-screen spinner, a failure
 * with retry, or the WebView. The top-bar action receives the coba counter, and any rise above 0
 * requests a new URL. Remembered state holders are shared with the WebView client, the Chrome
 * client and the JS bridge: the loading flag drives the progress bar, the back flag enables
 * BackHandler, and the pending file callback is answered by the activity launcher.
 */
package com.welratix.hr.ui.panel

import android.annotation.SuppressLint
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebView
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.welratix.hr.data.AppContainer
import com.welratix.hr.ui.common.BrandTopBar
import com.welratix.hr.ui.common.GagalPenuh
import com.welratix.hr.ui.common.MemuatPenuh
import com.welratix.hr.ui.common.Muat
import com.welratix.hr.ui.common.rememberPemuat

/**
 * Panel staf versi web di dalam WebView. Alamatnya URL masuk sekali pakai dari
 * `panel/{jenis}/masuk`; tombol muat ulang meminta URL baru. Cetak dari halaman diteruskan
 * ke dialog cetak Android lewat [JembatanCetak] (antarmuka JS "SinarCetak").
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun PanelWebScreen(
    container: AppContainer,
    jenis: String,
    ke: String,
    judul: String,
    onBack: () -> Unit,
    outlet: Int? = null,
) {
    // Holds the WebView made by the factory so that the back handler and the dispose step can
    // reach it from outside AndroidView.
    val web = remember { mutableStateOf<WebView?>(null) }
    val memuat = remember { mutableStateOf(true) }
    val bisaMundur = remember { mutableStateOf(false) }
    // Starts at 0, and the effect below ignores 0, so the first composition does not request a
    // second URL on top of the initial load.
    val coba = remember { mutableIntStateOf(0) }
    val pilihFile = remember { mutableStateOf<ValueCallback<Array<Uri>>?>(null) }
    // Hasil pemilih berkas dikembalikan ke halaman; batal = null.
    val peluncurFile = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        pilihFile.value?.onReceiveValue(uri?.let { arrayOf(it) })
        // Cleared after answering so the same callback is not answered twice; passing null tells
        // the page the pick was cancelled.
        pilihFile.value = null
    }
    val masuk = rememberPemuat(jenis, ke, outlet) { container.appRepository.panelMasuk(jenis, ke, outlet) }
    // URL masuk hanya berlaku sekali, jadi muat ulang meminta URL baru.
    LaunchedEffect(coba.intValue) { if (coba.intValue > 0) masuk.muatUlang() }
    DisposableEffect(Unit) {
        onDispose {
            // Does nothing when no WebView was ever created.
            web.value?.destroy()
        }
    }
    // Tombol kembali sistem menelusuri riwayat halaman dulu.
    BackHandler(enabled = bisaMundur.value) { web.value?.goBack() }

    // A blank judul falls back to the title returned with the URL, and to "Panel" while nothing
    // has loaded yet.
    Scaffold(
        topBar = {
            BrandTopBar(
                judul.ifBlank { masuk.dataAtauNull?.judul ?: "Panel" },
                navigationIcon = { PanelWebBackButton(onBack) },
                actions = { PanelWebCobaButton(coba) },
            )
        },
    ) { pad ->
        when (val s = masuk.status) {
            Muat.Loading -> Box(Modifier.padding(pad)) { MemuatPenuh() }
            is Muat.Gagal -> Box(Modifier.padding(pad)) { GagalPenuh(s.pesan) { masuk.muatUlang() } }
            is Muat.Ok -> {
                val url = s.data.url
                if (url == null) {
                    // A successful response with no URL is shown as a failure, and its retry asks
                    // the server again.
                    Box(Modifier.padding(pad)) { GagalPenuh("Alamat panel tidak tersedia.") { masuk.muatUlang() } }
                } else {
                    Box(Modifier.padding(pad).fillMaxSize()) {
                        AndroidView(
                            factory = { ctx ->
                                WebView(ctx).apply {
                                    settings.javaScriptEnabled = true
                                    settings.domStorageEnabled = true
                                    // The clients receive the same holders read in this screen:
                                    // memuat controls the progress bar below and bisaMundur
                                    // enables the back handler.
                                    webViewClient = PanelWebViewClient(ctx, memuat, bisaMundur)
                                    webChromeClient = PanelWebChromeClient(pilihFile, peluncurFile)
                                    addJavascriptInterface(JembatanCetak(ctx, this), "SinarCetak")
                                    web.value = this
                                }
                            },
                            // Dimuat hanya saat URL masuk berganti, bukan di tiap recomposition.
                            update = { v ->
                                if (v.tag != url) {
                                    // The tag records which URL this WebView last loaded. A new
                                    // WebView starts with no tag, so its first update always
                                    // loads, and a repeated identical URL does not reload.
                                    v.tag = url
                                    v.loadUrl(url)
                                }
                            },
                            modifier = Modifier.fillMaxSize(),
                        )
                        if (memuat.value) LinearProgressIndicator(Modifier.fillMaxWidth())
                    }
                }
            }
        }
    }
}
