package com.welratix.hr.ui.panel

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.AssistChip
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import com.welratix.hr.data.models.BankDto
import com.welratix.hr.data.models.InfoTarikDto

/**
 * Isi form Tarik Dana: nominal, pilihan bank, nomor rekening dan nama pemilik rekening.
 */
@Composable
internal fun TarikDanaFormContent(
    t: InfoTarikDto,
    n: Long,
    tersedia: Long,
    minimal: Long,
    bankPilih: BankDto?,
    bankState: MutableState<String>,
    rekeningState: MutableState<String>,
    atasNamaState: MutableState<String>,
    nominalState: MutableState<String>,
    galatState: MutableState<String?>,
    pilihBankState: MutableState<Boolean>,
) {
    // The error flag compares the caller-supplied n with the inclusive bounds minimal and
    // tersedia, and it is only raised once the field has text. An empty field never shows an
    // error. For example, with minimal 50000 and tersedia 200000, an n of 30000 is an error and an
    // n of 200000 is not.
    val nominal = nominalState.value
    val galatNominal = nominal.isNotEmpty() && (n < minimal || n > tersedia)

    // Each edit keeps only digits and at most 9 characters, so a pasted "1.500.000" becomes
    // "1500000" and the largest possible entry is 999999999. Typing also clears galatState, so an
    // earlier error message disappears on the next edit.
    OutlinedTextField(
        value = nominal,
        onValueChange = { v ->
            nominalState.value = v.filter { it.isDigit() }.take(9)
            galatState.value = null
        },
        label = { Text("Nominal (Rp)") },
        prefix = { Text("Rp ") },
        supportingText = { TarikDanaSupportingText(n, tersedia, minimal) },
        isError = galatNominal,
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        shape = RoundedCornerShape(12.dp),
        modifier = Modifier.fillMaxWidth()
    )
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
        // Preset chips for 50,000 and 100,000 appear only when they do not exceed tersedia; with
        // tersedia 80,000 only the 50,000 chip is shown. Unlike typing, a chip click leaves
        // galatState unchanged.
        listOf(50_000L, 100_000L).filter { it <= tersedia }.forEach { p ->
            AssistChip(
                onClick = { nominalState.value = p.toString() },
                label = { TarikDanaChipLabel(p) }
            )
        }
        // The Max chip appears only when the whole balance meets the minimum, and it fills nominal
        // with all of tersedia.
        if (tersedia >= minimal) {
            AssistChip(
                onClick = { nominalState.value = tersedia.toString() },
                label = { Text("Max.") }
            )
        }
    }
    Spacer(Modifier.height(8.dp))

    // Bank dipilih lewat dropdown; field teks hanya menampilkan pilihan.
    Box(contentAlignment = Alignment.TopStart) {
        // The field shows the name of bankPilih, or nothing when no bank is chosen. Its
        // onValueChange ignores input, so it only changes through the caller's bankPilih.
        OutlinedTextField(
            value = bankPilih?.nama ?: "",
            onValueChange = {},
            label = { Text("Bank") },
            readOnly = true,
            singleLine = true,
            trailingIcon = { Icon(Icons.Filled.KeyboardArrowDown, contentDescription = null) },
            shape = RoundedCornerShape(12.dp),
            modifier = Modifier.fillMaxWidth()
        )
        // The overlay is declared after the field, so it sits on top and receives taps that open
        // the menu. matchParentSize gives it the Box's size, which the field sets.
        Box(Modifier.matchParentSize().clickable { pilihBankState.value = true })
        DropdownMenu(
            expanded = pilihBankState.value,
            onDismissRequest = { pilihBankState.value = false }
        ) {
            // The menu content receives both bankState and pilihBankState, so choosing a bank and
            // closing the menu happen there.
            TarikDanaBankMenu(t, bankState, pilihBankState)
        }
    }
    Spacer(Modifier.height(8.dp))
    // The account number keeps digits only, up to 30, and its label depends on the selected bank.
    OutlinedTextField(
        value = rekeningState.value,
        onValueChange = { v -> rekeningState.value = v.filter { it.isDigit() }.take(30) },
        label = { TarikDanaRekeningLabel(bankPilih) },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        shape = RoundedCornerShape(12.dp),
        modifier = Modifier.fillMaxWidth()
    )
    Spacer(Modifier.height(8.dp))
    // The owner name is free text capped at 100 characters.
    OutlinedTextField(
        value = atasNamaState.value,
        onValueChange = { atasNamaState.value = it.take(100) },
        label = { Text("Nama Atas") },
        singleLine = true,
        shape = RoundedCornerShape(12.dp),
        modifier = Modifier.fillMaxWidth()
    )
}
