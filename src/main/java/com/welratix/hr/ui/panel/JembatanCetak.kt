package com.welratix.hr.ui.panel

import android.content.Context
import android.print.PrintAttributes
import android.print.PrintManager
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Jembatan antara JavaScript panel dan dialog cetak Android (PrintManager).
 *
 * Voucher: HTML struk dimuat ke WebView tersembunyi, lalu dicetak via
 * PrintDocumentAdapter — pakai antarmuka cetak sistem, pengguna pilih printer.
 */
class JembatanCetak(
    private val ctx: Context,
    private val induk: WebView,
) {
    // Menahan referensi ke WebView cetak yang sedang dimuat
    private var cetakWeb: WebView? = null

    /** Cetak struk HTML voucher. */
    @JavascriptInterface
    fun cetak(html: String) {
        // JavascriptInterface calls arrive off the UI thread, but a WebView must be created and
        // used on the UI thread, so the work is posted to induk.
        induk.post {
            val web = WebView(ctx).apply {
                settings.javaScriptEnabled = false
                webViewClient = object : WebViewClient() {
                    override fun onPageFinished(view: WebView, url: String?) {
                        kirimKePrinter(view, "Voucher MyJaringan")
                    }
                }
            }
            // The field keeps the print WebView reachable until its page finishes loading. A new
            // call replaces the previous one.
            cetakWeb = web
            // baseURL dipakai untuk menyelesaikan URL relatif di dalam HTML
            web.loadDataWithBaseURL(
                "https://billing.penyedia.example/",
                html, "text/html", "UTF-8", null,
            )
        }
    }

    /** Cetak halaman panel saat ini. */
    @JavascriptInterface
    fun cetakHalaman() {
        // Posted to the UI thread for the same reason as cetak().
        induk.post { kirimKePrinter(induk, "Panel MyJaringan") }
    }

    private fun kirimKePrinter(view: WebView, nama: String) {
        // If the print service is unavailable, nothing is printed and JavaScript gets no signal.
        val pm = ctx.getSystemService(Context.PRINT_SERVICE) as? PrintManager ?: return
        pm.print(
            nama,
            view.createPrintDocumentAdapter(nama),
            PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .build(),
        )
    }
}
