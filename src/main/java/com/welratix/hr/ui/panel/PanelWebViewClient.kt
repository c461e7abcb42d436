package com.welratix.hr.ui.panel

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.runtime.MutableState

/**
 * Hanya host billing (https) yang dimuat di dalam app; tautan lain dibuka lewat aplikasi luar.
 * Saat halaman selesai dimuat, jembatan cetak dipasang.
 */
internal class PanelWebViewClient(
    private val ctx: Context,
    private val memuat: MutableState<Boolean>,
    private val bisaMundur: MutableState<Boolean>,
) : WebViewClient() {
    override fun shouldOverrideUrlLoading(
        view: WebView,
        req: WebResourceRequest,
    ): Boolean {
        val uri = req.url
        // Only this exact host over https stays in the WebView; http on the same host is sent out
        // too.
        if (uri.host == "billing.panel.example" && uri.scheme == "https") return false
        // If no app can handle the URI, the failure is swallowed and true is still returned, so
        // nothing loads here.
        runCatching {
            ctx.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
        return true
    }

    override fun onPageStarted(
        view: WebView,
        url: String?,
        favicon: Bitmap?,
    ) {
        memuat.value = true
    }

    /**
     * This can run more than once per page, so the script installs its overrides only once via
     * window.__sinarCetak.
     */
    override fun onPageFinished(
        view: WebView,
        url: String?,
    ) {
        memuat.value = false
        // Read after loading so the back state includes the page just finished.
        bisaMundur.value = view.canGoBack()
        // Ganti window.open dan window.print: isi jendela cetak palsu diteruskan ke antarmuka
        // SinarCetak (cetak / cetakHalaman); URL nyata dibuka di halaman yang sama.
        view.evaluateJavascript(
            """
            (function(){ if (window.__sinarCetak) return; window.__sinarCetak = 1;
              window.open = function(u){ if (u && u !== '' && u !== 'about:blank') { location.href = u; return null; }
                var buf = ''; var w = { closed:false, document:{ write:function(s){ buf += s; }, writeln:function(s){ buf += s + '\n'; }, open:function(){}, close:function(){ SinarCetak.cetak(buf); } },
                  focus:function(){}, print:function(){}, close:function(){ this.closed = true; } };
                return w; };
              window.print = function(){ SinarCetak.cetakHalaman(); };
            })();
            """.trimIndent(),
            null,
        )
    }
}
