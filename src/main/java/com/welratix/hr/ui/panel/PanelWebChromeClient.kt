/*
 * Routes WebView file-chooser requests to a content launcher and keeps the page's pending callback
 * in shared state until it is answered.
 */
package com.welratix.hr.ui.panel

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

internal class PanelWebChromeClient(
    private val pilihFile: MutableState<ValueCallback<Array<Uri>>?>,
    private val peluncurFile: ManagedActivityResultLauncher<String, Uri?>,
) : WebChromeClient() {
    override fun onShowFileChooser(
        view: WebView?,
        cb: ValueCallback<Array<Uri>>?,
        params: FileChooserParams?,
    ): Boolean {
        // Batalkan callback lama bila ada.
        pilihFile.value?.onReceiveValue(null)
        pilihFile.value = cb
        val tipe = params?.acceptTypes?.firstOrNull { it.isNotBlank() } ?: "*/*"
        val hasil = runCatching { peluncurFile.launch(tipe) }
        // If launching throws, clear state and answer null so the page is not left waiting.
        if (hasil.isFailure) {
            pilihFile.value = null
            cb?.onReceiveValue(null)
        }
        // True means this client owns the request and must eventually call the callback.
        return true
    }
}
