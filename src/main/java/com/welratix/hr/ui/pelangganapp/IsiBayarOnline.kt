/*
 * Renders the online-payment section for one bill and starts payment on tap. Two shared
 * MutableState values drive the UI: membuatState marks a request in flight and errorState holds
 * the last failure text. The button calls onBayarClick, which asks the repository for a payment
 * link for the bill id on the given scope, opens the URL, and records any failure before clearing
 * the in-flight flag.
 */
package com.welratix.hr.ui.pelangganapp

import android.content.Context

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.welratix.hr.data.ApiResult
import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.TagihanDto
import com.welratix.hr.ui.common.bukaLink
import com.welratix.hr.ui.common.rupiah
import com.welratix.hr.ui.theme.Red600
import com.welratix.hr.ui.theme.Slate500

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class IsiBayarOnline(
    private val scope: CoroutineScope,
    private val container: AppContainer,
    private val id: Int,
    private val context: Context,
    private val membuatState: MutableState<Boolean>,
    private val errorState: MutableState<String?>,
    private val t: TagihanDto,
) {
    @Composable
    operator fun invoke() {
        Text("Bayar online", fontWeight = FontWeight.SemiBold)
        Text(
            "QRIS, virtual account, e-wallet, atau minimarket. Lunas otomatis tanpa konfirmasi.",
            style = MaterialTheme.typography.bodySmall,
            color = Slate500,
        )
        Spacer(Modifier.height(10.dp))
        Button(
            onClick = { onBayarClick(scope, container, id, context, membuatState, errorState) },
            enabled = !(membuatState.value),
            modifier = Modifier.fillMaxWidth(),
        ) {
            // The spinner replaces the label for as long as the request is in flight.
            if (membuatState.value) {
                CircularProgressIndicator(
                    modifier = Modifier.size(20.dp),
                    color = Color.White,
                    strokeWidth = 2.dp,
                )
            } else {
                // The label shows the remaining amount t.sisa, not the bill total.
                Text("Bayar ${rupiah(t.sisa)}")
            }
        }
        // This line is shown only while errorState is non-null, and each new tap clears it.
        errorState.value?.let {
            Spacer(Modifier.height(8.dp))
            Text(
                it,
                color = Red600,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }

    private fun onBayarClick(
        scope: CoroutineScope,
        container: AppContainer,
        id: Int,
        context: Context,
        membuat: MutableState<Boolean>,
        error: MutableState<String?>,
    ) {
        // Ignore taps while a payment link is already being created
        if (membuat.value) return
        membuat.value = true
        // Clearing the error here removes a message from an earlier attempt before the new request
        // starts.
        error.value = null
        scope.launch {
            when (val r = container.appRepository.bayarOnline(id)) {
                is ApiResult.Success -> {
                    val u = r.data.url
                    // A successful response without a URL is still treated as a failure and shown
                    // as an error.
                    if (u != null) bukaLink(context, u) else error.value = "Link pembayaran tidak tersedia."
                }

                is ApiResult.Error -> error.value = r.message
            }
            // This runs after both branches, so the button is enabled again whether the link
            // opened or an error was set.
            membuat.value = false
        }
    }
}
