/*
 * Renders the top-up ticket form: quick-amount chips, a digit-only amount field, bank chips, a
 * sender-name field, an error banner and a submit button. Current values come in as plain
 * parameters (n, bankDipilih, namaIsi), while edits are written through the matching MutableState
 * handles. So what is shown and validated changes only when the caller recomposes this content
 * with new values. Submitting launches ownerBuatDeposit on the given scope and reports back
 * through shared states: kirimState marks the request in flight, galatState holds the failure
 * message, tiketBaruState receives the created ticket and muatState is bumped on success.
 */
package com.welratix.hr.ui.owner

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.WarningAmber
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import com.welratix.hr.data.ApiResult
import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.DepositTiketDto
import com.welratix.hr.data.models.OwnerDepositResponse
import com.welratix.hr.ui.common.rupiah
import com.welratix.hr.ui.theme.Red600
import com.welratix.hr.ui.theme.Slate500

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Form for creating a balance top-up ticket inside OwnerSaldoPpobScreen.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun OwnerSaldoPpobNominalContent(
    d: OwnerDepositResponse,
    n: Long,
    nominalState: MutableState<String>,
    pilihanBank: List<String>,
    bankDipilih: String,
    bankState: MutableState<String>,
    namaIsi: String,
    namaState: MutableState<String>,
    scope: CoroutineScope,
    container: AppContainer,
    galatState: MutableState<String?>,
    kirimState: MutableState<Boolean>,
    tiketBaruState: MutableState<DepositTiketDto?>,
    muatState: MutableIntState,
) {
    // Delegating to the caller's states means every assignment below updates state the caller
    // owns; nothing here is kept locally across recompositions.
    var nominal by nominalState
    var bank by bankState
    var nama by namaState
    var galat by galatState
    var kirim by kirimState
    var tiketBaru by tiketBaruState
    var muat by muatState

Text(text = "Buat tiket isi saldo", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)

// When d.supplier is null, a fixed fallback name is shown instead.
Text(
    text = "Uangnya disimpan di ${d.supplier ?: "Digiflazz"}, bukan di Nusakarya.",
    style = MaterialTheme.typography.bodySmall,
    color = Slate500,
)

Spacer(Modifier.height(12.dp))

Text(
    text = "Nominal",
    style = MaterialTheme.typography.labelLarge,
)

Spacer(Modifier.height(6.dp))

LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
      // A chip is selected only when the amount n equals its value exactly. Tapping one overwrites
      // the text field with that value's digits, so choosing 50000 sets nominal to "50000".
      items(NOMINAL_CEPAT) { cepat ->
            FilterChip(selected = (n == cepat), onClick = { nominal = cepat.toString() }, label = { Text(rupiah(cepat))
})
}
}

// The amount field below flags an error only for n from 1 to 9999. An n of 0 shows no error but
// still keeps Kirim disabled, because submitting needs n of at least 10000.
Spacer(Modifier.height(6.dp))

// Only digits are kept, at most 9 of them.
OutlinedTextField(value = nominal, onValueChange = { v -> nominal = v.filter { Character.isDigit(it) }.take(9) }, prefix = { Text("Rp ")
}, supportingText = { Text(rupiah(n))
}, singleLine = true, isError = (n in 1..9999), keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number), modifier = Modifier.fillMaxWidth())

Spacer(Modifier.height(6.dp))

Text(
    text = "Transfer lewat",
    style = MaterialTheme.typography.labelLarge,
)

Spacer(Modifier.height(6.dp))

LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
      // Selection compares against bankDipilih, not the bank state written on tap, so the
      // highlighted chip follows whatever value the caller passes back.
      items(pilihanBank) { b ->
            FilterChip(selected = bankDipilih == b, onClick = { bank = b }, label = { Text(b)
})
}
}

Text(
    text = "Akun perorangan: Flip / ShopeePay. Akun perusahaan: BCA / MANDIRI / BRI / BNI (gratis).",
    style = MaterialTheme.typography.labelSmall,
    color = Slate500,
    modifier = Modifier.padding(top = 4.dp),
)

Spacer(Modifier.height(10.dp))

// Shows namaIsi but writes to nama, cut to 100 characters. A name made only of spaces still leaves
// the button disabled because of the isNotBlank check.
OutlinedTextField(value = namaIsi, onValueChange = { nama = it.take(100) }, label = { Text("Nama pengirim (sesuai rekening yang dipakai)")
}, singleLine = true, modifier = Modifier.fillMaxWidth())

// Copied into a local val because a delegated var cannot be smart-cast from String? to String.
val pesanGalat = galat
if (pesanGalat != null) {
      Spacer(Modifier.height(10.dp))
      Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top, modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(Red600.copy(alpha = 0.1f)).padding(12.dp)) {
            Icon(imageVector = Icons.Filled.WarningAmber, contentDescription = null, tint = Red600, modifier = Modifier.size(18.dp))
            Spacer(Modifier.width(8.dp))
            Text(text = pesanGalat, style = MaterialTheme.typography.bodySmall, color = Red600)
}
}

Spacer(Modifier.height(12.dp))

Button(onClick = {
                if (!kirim) {
                    // Setting kirim before launching, together with the !kirim check, stops a
                    // second tap from starting another request before recomposition disables the
                    // button.
                    kirim = true
                    // Clears the previous message so an old error does not stay on screen during a
                    // new attempt.
                    galat = null
                    scope.launch {
                        // ownerBuatDeposit trims the name; network and server failures come back
                        // as ApiResult.Error with a readable message.
                        when (val r = container.appRepository.ownerBuatDeposit(n, bankDipilih, namaIsi)) {
                            is ApiResult.Success -> {
                                // The new ticket goes to tiketBaru and muat is incremented, giving
                                // the caller a change it can react to; galat stays null on
                                // success.
                                tiketBaru = r.data.tiket
                                muat++
                            }
                            is ApiResult.Error -> galat = r.message
                        }
                        // Runs after either result, so the button never stays stuck in
                        // "Mengirim...".
                        kirim = false
                    }
                }
                 }, enabled = (!kirim && n >= 10000L && namaIsi.isNotBlank()), modifier = Modifier.fillMaxWidth().height(48.dp)) {
      Text(if (kirim) "Mengirim..." else "Kirim")
}

}
