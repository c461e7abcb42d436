/*
 * Renders the setoran screen once its data has loaded. It shows a summary card, optional
 * instructions, a result message, mode tabs, the form, a send button and the history. All state
 * lives in holders passed in by the caller: the content reads them to draw and writes them from
 * tab clicks and the button. The button marks the screen busy, clears the message, then launches
 * sendRslSetoran on the given scope with those same holders. Content must only run when loading
 * succeeded, because it casts s to Muat.Ok.
 */
package com.welratix.hr.ui.panel

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.RslInstruksiDto
import com.welratix.hr.data.models.RslSetoranResponse
import com.welratix.hr.ui.common.JudulBagian
import com.welratix.hr.ui.common.KartuBagian
import com.welratix.hr.ui.common.Muat
import com.welratix.hr.ui.common.TabPil
import com.welratix.hr.ui.common.rupiah
import com.welratix.hr.ui.theme.GradienBrand
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Bundles the loaded result, the shared mutable holders and the services needed to send. n is the
 * amount compared against the minimum that enables the button.
 */
internal class RslSetoranScreenContent(
    private val s: Muat<RslSetoranResponse>,
    private val instruksiBaru: MutableState<RslInstruksiDto?>,
    private val mode: MutableState<String>,
    private val n: Long,
    private val scope: CoroutineScope,
    private val container: AppContainer,
    private val outlet: Int?,
    private val context: Context,
    private val catatan: MutableState<String>,
    private val nominal: MutableState<String>,
    private val pesan: MutableState<Pair<String, Boolean>?>,
    private val pilihFoto: ManagedActivityResultLauncher<String, Uri?>,
    private val foto: MutableState<Uri?>,
    private val sibuk: MutableState<Boolean>,
    private val kunci: MutableIntState
) {
@Composable
fun BoxScope.Content() {
    // Throws ClassCastException if s is any other Muat state.
    val data = (s as Muat.Ok<RslSetoranResponse>).data
    // An instruction set by a later send overrides the loaded one. When both are null, the
    // instruction card is skipped.
    val instruksi = instruksiBaru.value ?: data.instruksi

    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).imePadding().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        // Ringkasan tagihan / deposit
        Column(
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(20.dp))
                .background(Brush.linearGradient(GradienBrand))
                .padding(18.dp),
        ) {
            // The label is chosen in this order: deposit mode shows the balance; otherwise a
            // kredit above zero (say 5000) shows credit; a null or zero kredit falls through to
            // the tagihan.
            Text(
                if (data.mode == "deposit") "Saldo deposit"
                else if ((data.kredit ?: 0L) > 0L) "Kredit kamu" else "Tagihan setoran",
                color = Color.White.copy(alpha = 0.85f),
                style = MaterialTheme.typography.labelLarge,
            )
            // Uses the same branch order as the label above, so the amount always matches its
            // caption.
            Text(
                rupiah(if (data.mode == "deposit") data.deposit
                else if ((data.kredit ?: 0L) > 0L) data.kredit else data.tagihan),
                color = Color.White,
                style = MaterialTheme.typography.headlineMedium,
                fontWeight = FontWeight.ExtraBold,
                maxLines = 1,
            )
        }

        // Instruksi setoran
        if (instruksi != null) KartuBagian { KartuInstruksi(instruksi, context) }

        val p = pesan.value
        // The pair's second value goes unchanged as the second argument of PesanHasil.
        if (p != null) PesanHasil(p.first, p.second)

        // Mode (transfer otomatis / lapor manual)
        TabPil(
            buildList {
                // The automatic tab is offered only when mesin is exactly true; null counts as
                // false. In that case the selection is forced to "lapor", so a leftover "otomatis"
                // in mode is never shown.
                if (data.mesin == true) add("otomatis" to "Transfer otomatis")
                add("lapor" to "Lapor manual")
            },
            if (data.mesin == true) mode.value else "lapor",
        ) { mode.value = it; pesan.value = null }

        KartuBagian {
            RslSetoranFormContent(
                data, nominal, catatan, mode, foto, pilihFoto,
            )
        }

        // Aksi utama
        val min = if (mode.value == "otomatis" && data.mesin == true) 10000 else 1000
        // Enabled only when n reaches the minimum and nothing is in flight. The minimum is 10000
        // for automatic transfer with a machine, otherwise 1000. For example, n=5000 is allowed in
        // lapor but not in otomatis.
        Button(
            {
                // Guards against a second tap landing before recomposition disables the button.
                // sibuk is set before launching, and the coroutine receives it.
                if (sibuk.value) return@Button
                sibuk.value = true
                pesan.value = null
                scope.launch {
                    sendRslSetoran(
                        data, container, outlet, n, mode, foto, context,
                        pesan, sibuk, catatan, instruksiBaru, nominal, kunci,
                    )
                }
            },
            Modifier.fillMaxWidth().height(50.dp),
            enabled = n >= min && !sibuk.value,
            shape = RoundedCornerShape(12.dp),
        ) { LabelKirimSetoran(data, sibuk, mode) }

        // Riwayat
        val riwayat = data.riwayat
        // The history title and card appear only when riwayat is non-null and has at least one
        // entry.
        if (!riwayat.isNullOrEmpty()) {
            JudulBagian("Riwayat setoran")
            KartuBagian { RiwayatSetoran(data) }
        }
    }
}
}
