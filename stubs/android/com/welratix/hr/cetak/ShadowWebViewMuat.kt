// Stand-in pemuatan halaman WebView untuk test Robolectric. ShadowWebView bawaan mencatat
// loadUrl/loadDataWithBaseURL tetapi tidak memanggil onPageStarted/onPageFinished milik
// WebViewClient kecuali diminta per WebView. Shadow ini memintanya untuk setiap WebView, sehingga
// tiap halaman "selesai dimuat" seperti di perangkat (mis. WebView cetak lalu memanggil
// PrintManager). Isi halaman tidak diambil dan tidak dijalankan.
// Daftarkan lewat @Config(shadows = [ShadowWebViewMuat::class]).
package com.welratix.hr.cetak

import android.webkit.WebView
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView

@Implements(WebView::class)
class ShadowWebViewMuat : ShadowWebView() {
    init {
        performSuccessfulPageLoadClientCallbacks()
    }
}
