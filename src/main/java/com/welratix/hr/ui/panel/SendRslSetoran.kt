/*
 * Sends one deposit for an outlet, either as a machine deposit or as a dated report with optional
 * photo bytes. The result goes back through the caller's Compose state, and every exit path,
 * including the early photo-size return, sets sibuk back to false.
 */
package com.welratix.hr.ui.panel

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.welratix.hr.data.ApiResult
import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.RslInstruksiDto
import com.welratix.hr.data.models.RslSetoranResponse
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal suspend fun sendRslSetoran(data: RslSetoranResponse, container: AppContainer, outlet: Int?, n: Long, mode: MutableState<String>, foto: MutableState<Uri?>, context: Context, pesan: MutableState<Pair<String, Boolean>?>, sibuk: MutableState<Boolean>, catatan: MutableState<String>, instruksiBaru: MutableState<RslInstruksiDto?>, nominal: MutableState<String>, kunci: MutableIntState) {
    // Machine outlets in automatic mode deposit directly; otherwise a report with optional photo proof is sent
    val res = if (mode.value == "otomatis" && data.mesin == true) container.appRepository.rslAksi("setoran/mesin", outlet, "amount" to n) else {
        val uri = foto.value
        // A photo that cannot be opened or read gives null bytes, so the report is sent without
        // proof instead of failing.
        val bytes = uri?.let { runCatching { context.contentResolver.openInputStream(it)?.use { s -> s.readBytes() } }.getOrNull() }
        // The limit is 2,097,152 bytes, so a 2,100,000-byte image is rejected before any network
        // call.
        if (bytes != null && bytes.size > 2_097_152) {
            pesan.value = "Foto bukti maksimal 2 MB." to false
            sibuk.value = false
            return
        }
        // The report date is the device's current day, formatted with Locale.US so the digits stay
        // ASCII.
        container.appRepository.rslLapor(outlet, n, SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date()), catatan.value, bytes, "bukti.jpg")
    }
    when (res) {
        is ApiResult.Success -> {
            // A missing message falls back to "Beres.", and the result is shown as success unless
            // the server explicitly sends ok as false.
            pesan.value = (res.data.pesan ?: "Beres.") to (res.data.ok != false)
            res.data.instruksi?.let { instruksiBaru.value = it }
            // Inputs are cleared only on success, so a failed send keeps the user's entries for a
            // retry.
            nominal.value = ""
            catatan.value = ""
            foto.value = null
            kunci.intValue = kunci.intValue + 1
        }
        is ApiResult.Error -> pesan.value = res.message to false
    }
    sibuk.value = false
}
