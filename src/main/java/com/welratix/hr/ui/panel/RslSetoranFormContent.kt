/*
 * Lays out the deposit form, and each field writes straight into MutableState holders owned by the
 * caller. The amount field is always shown. The note field and photo button appear only when the
 * user is reporting or the outlet is not a machine outlet, and the picked image comes back through
 * the caller's launcher.
 */
package com.welratix.hr.ui.panel

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AssistChip
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.welratix.hr.data.models.RslSetoranResponse
import com.welratix.hr.ui.common.rupiah

@Composable
internal fun RslSetoranFormContent(data: RslSetoranResponse, nominal: MutableState<String>, catatan: MutableState<String>, mode: MutableState<String>, foto: MutableState<Uri?>, pilihFoto: ManagedActivityResultLauncher<String, Uri?>) {
    OutlinedTextField(
        nominal.value,
        { nominal.value = it.filter(Char::isDigit).take(9) },
        Modifier.fillMaxWidth(),
        label = { Text("Nominal") },
        prefix = { Text("Rp ") },
        singleLine = true,
        shape = RoundedCornerShape(12.dp),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
    )
    // The chip appears only for a positive bill, and a null bill counts as zero; tapping it with
    // tagihan 250000 sets the amount text to "250000".
    if ((data.tagihan ?: 0L) > 0L) AssistChip(
        { nominal.value = (data.tagihan ?: 0L).toString() },
        { Text("Tagihan ${rupiah(data.tagihan ?: 0L)}") },
    )
    // A null mesin counts as not a machine here, so those outlets always get the note and photo
    // inputs.
    if (mode.value == "lapor" || data.mesin != true) {
        Spacer(Modifier.height(8.dp))
        OutlinedTextField(
            catatan.value,
            { catatan.value = it.take(255) },
            Modifier.fillMaxWidth(),
            label = { Text("Catatan") },
            shape = RoundedCornerShape(12.dp)
        )
        Spacer(Modifier.height(8.dp))
        OutlinedButton(
            { pilihFoto.launch("image/*") },
            Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp)
        ) { RslFotoButtonContent(foto) }
    }
}
