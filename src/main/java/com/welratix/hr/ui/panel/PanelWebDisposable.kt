package com.welratix.hr.ui.panel

import android.webkit.WebView
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

internal class PanelWebDisposable(
    private val web: MutableState<WebView?>,
) : DisposableEffectResult {
    override fun dispose() {
        // Does nothing when no WebView was ever created.
        web.value?.destroy()
    }
}
