/*
 * Renders a scrolling install sign-up form and, on submit, sends the trimmed field values through
 * container.appRepository.daftarPasang in a coroutine on the caller's scope. All form state lives
 * in MutableState holders owned by the caller, and invoke only reads and writes them. So typed
 * text, the in-flight flag, errors and the success message stay visible to the caller. kirim is
 * set before the request starts and cleared when the result arrives. The result then goes either
 * to sukses or to error.
 */
package com.welratix.hr.ui.umum

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.PaddingValues
import com.welratix.hr.data.ApiResult
import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.AkunDto
import com.welratix.hr.data.models.DaftarPasangRequest
import com.welratix.hr.data.models.PaketJualDto
import com.welratix.hr.ui.common.KartuBagian
import com.welratix.hr.ui.theme.Red600
import com.welratix.hr.ui.theme.Slate500
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Isi layar daftar pasang: ringkasan paket (bila ada), isian nama, alamat pasang dan catatan,
 *  lalu tombol kirim yang aktif bila nama min. 2 dan alamat min. 10 karakter. */
internal class DaftarPasangContent(
    private val paket: PaketJualDto?,
    private val nama: MutableState<String>,
    private val alamat: MutableState<String>,
    private val catatan: MutableState<String>,
    private val scope: CoroutineScope, private val container: AppContainer,
    private val error: MutableState<String?>, private val akun: State<AkunDto?>,
    private val kirim: MutableState<Boolean>, private val sukses: MutableState<String>,
    // NIK (opsional) dan nomor WhatsApp utama; yang kosong tidak dikirim.
    private val nik: MutableState<String>, private val hp: MutableState<String>,
) {
    /**
     * Modifier order matters: the host's pad insets come first, then scrolling, then imePadding so
     * fields stay above the keyboard, and the 16dp margin sits inside the scrolled area.
     */
    @Composable operator fun invoke(pad: PaddingValues) {
        Column(
            Modifier.padding(pad).fillMaxSize().verticalScroll(rememberScrollState()).imePadding().padding(16.dp),
            verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start,
        ) {
            // The package card and its spacer appear only when paket is non-null; with null, the
            // form starts at the name field.
            paket?.let { KartuBagian { KartuPaketContent(it) }; Spacer(Modifier.height(14.dp)) }

            // Input is cut to 100 characters, and any earlier error is cleared so a stale message
            // disappears once the user edits the name.
            OutlinedTextField(nama.value, { nama.value = it.take(100); error.value = null }, Modifier.fillMaxWidth(),
                label = {}, singleLine = true, keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Words))
            Spacer(Modifier.height(10.dp))
            // NIK has no length cap or error reset here; when blank after trimming it is sent as
            // null.
            OutlinedTextField(
                nik.value,
                { nik.value = it },
                Modifier.fillMaxWidth(),
                label = { Text("Nomor KTP / NIK (opsional)") },
                singleLine = true
            )
            Spacer(Modifier.height(10.dp))
            // The +62 is only a leading label, not part of hp.value; the number is sent as typed
            // after trimming, or as null when blank.
            OutlinedTextField(
                hp.value,
                { hp.value = it },
                Modifier.fillMaxWidth(),
                label = { Text("No. Telepon / WhatsApp utama") },
                leadingIcon = { Text("+62", Modifier.padding(start = 12.dp), fontWeight = FontWeight.SemiBold) },
                singleLine = true
            )
            Spacer(Modifier.height(10.dp))
            // The address is capped at 1000 characters and, like the name, clears the error on
            // edit.
            OutlinedTextField(alamat.value, { alamat.value = it.take(1000); error.value = null }, Modifier.fillMaxWidth(),
                label = {}, placeholder = {}, minLines = 3)
            Spacer(Modifier.height(10.dp))
            OutlinedTextField(catatan.value, { catatan.value = it.take(500) }, Modifier.fillMaxWidth(),
                label = {}, placeholder = {})
            Spacer(Modifier.height(6.dp))
            // The number comes from akun; if akun or its no_hp is null, the sentence still shows,
            // just without a number.
            Text("Tim kami menghubungi lewat WhatsApp ${akun.value?.no_hp.orEmpty()} untuk cek jangkauan & jadwal survei.",
                color = Slate500, style = MaterialTheme.typography.bodySmall)

            // The spacer and red message are drawn only while error holds a value.
            error.value?.let { Spacer(Modifier.height(8.dp)); Text(it, color = Red600) }
            Spacer(Modifier.height(16.dp))
            // Lengths are measured after trimming, e.g. an address of "  Jl. A 1  " trims to 7
            // characters and keeps the button disabled.
            val siap = nama.value.trim().length >= 2 && alamat.value.trim().length >= 10 && !kirim.value
            // kirim is checked again inside onClick so a second tap before recomposition cannot
            // start a second request.
            Button(onClick = {
                if (!kirim.value) { kirim.value = true; error.value = null; scope.launch {
                    // panggilApi turns any failure into ApiResult.Error with a readable message, so
                    // d is either the response or that error.
                    val d = container.appRepository.daftarPasang(DaftarPasangRequest(
                        nama = nama.value.trim(), alamat = alamat.value.trim(), latitude = null, longitude = null,
                        paket_id = paket?.id, paket_nama = paket?.nama, catatan = catatan.value.trim(),
                        no_hp = hp.value.trim().ifBlank { null }, nik = nik.value.trim().ifBlank { null }))
                    // kirim is cleared before the result is handled, so the button is enabled
                    // again after both success and error.
                    kirim.value = false
                    // Success stores the server message, or the fallback text when it is null;
                    // Error puts its message in error, shown above the button.
                    when (d) {
                        is ApiResult.Success -> sukses.value = d.data.message ?: "Pendaftaran terkirim."
                        is ApiResult.Error -> error.value = d.message
                    }
                } }
            }, Modifier.fillMaxWidth().height(48.dp), enabled = siap) {
                // The button content gets the kirim state so it can reflect an in-flight request.
                DaftarButtonContent(kirim)
            }
            // The hint shows only once something is typed; an empty address shows no hint even
            // though the button stays disabled.
            if (alamat.value.isNotEmpty() && alamat.value.trim().length < 10)
                Text("Tulis alamat lebih lengkap (min. 10 karakter).", color = Slate500, style = MaterialTheme.typography.bodySmall)
        }
    }
}
