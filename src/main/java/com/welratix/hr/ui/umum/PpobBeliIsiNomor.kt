/*
 * Renders the number-entry part of a purchase form: a label row, the number field with an optional
 * zone field, any error text, the detected operator, and a customer-name check card for categories
 * that need it. All mutable data lives in MutableState holders passed in by the caller, and every
 * edit here writes straight into them, so the caller sees changes on its next recomposition. The
 * customer check itself is not run here; this code only shows its busy flag and result, and asks
 * for a retry by bumping a counter.
 */
package com.welratix.hr.ui.umum

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welratix.hr.data.models.PpobBrandDto
import com.welratix.hr.data.models.PpobCekPlnResponse
import com.welratix.hr.data.models.PpobKategoriDto
import com.welratix.hr.ui.theme.Emerald600
import com.welratix.hr.ui.theme.Red600
import com.welratix.hr.ui.theme.Slate500

/**
 * Plain values are read-only inputs for this pass; the MutableState fields are shared with the
 * caller, who must keep them across recompositions. invoke emits several sibling nodes with no
 * wrapping container, so their arrangement depends on the layout the caller invokes it from.
 */
internal class PpobBeliIsiNomor(
    private val salah: String?,
    private val operator: String?,
    private val brands: List<PpobBrandDto>,
    private val kat: PpobKategoriDto,
    private val brand: PpobBrandDto?,
    private val kode: String?,
    private val nomorSaya: String?,
    private val nomor: MutableState<String>,
    private val galat: MutableState<String?>,
    private val manual: MutableState<Boolean>,
    private val zonePerlu: Boolean,
    private val zone: MutableState<String>,
    private val sibukPln: MutableState<Boolean>,
    private val pln: MutableState<PpobCekPlnResponse?>,
    private val ulangPln: MutableState<Int>
) {
    @Composable
    operator fun invoke() {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The label comes from Ppob.labelNomor with the brand name, or null when no brand is
            // chosen; weight(1f) pushes any button to the right edge.
            Text(Ppob.labelNomor(kat, brand?.nama), Modifier.weight(1f), fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.labelLarge)
            if (Ppob.pakaiHp(kode)) {
                // The shortcut appears only when a saved number exists and differs from the
                // current input. Tapping it copies that number and clears galat, but leaves manual
                // unchanged.
                if (nomorSaya != null && nomor.value != nomorSaya) TextButton(onClick = { nomor.value = nomorSaya; galat.value = null }) {
                    Text("Nomor saya")
                }
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            OutlinedTextField(
                nomor.value, { v ->
                    nomor.value = Ppob.normalisasi(v, kode, false); galat.value = null; if (nomor.value.isEmpty()) manual.value = false
                }, Modifier.weight(1f),
                textStyle = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold, letterSpacing = 1.sp), singleLine = true,
                placeholder = {
                    Text(
                        when {
                            // The when branches are checked top to bottom and the first match
                            // wins, so branch order matters if a kode satisfies more than one
                            // check; anything unmatched gets the generic placeholder.
                            Ppob.isPaket(kode) -> "Masukkan nomor HP"; Ppob.isPlnToken(kode) -> "No. Meter / ID Pelanggan"
                            Ppob.isTagihan(kode) -> "No. Pelanggan"; Ppob.isBpjs(kode) -> "No. VA / Nomor Peserta"
                            Ppob.isPdam(kode) -> "No. Pelanggan"; Ppob.isKeliling(kode) -> "ID Pelanggan"
                            Ppob.isHpPascabayar(kode) -> "No. HP Pascabayar"; Ppob.isBriva(kode) -> "Kode BRIVA"
                            Ppob.isTelkom(kode) -> "No. Telepon/SpeedY"; else -> "Nomor tujuan"
                        }
                    )
                }, shape = RoundedCornerShape(14.dp),
                trailingIcon = if (nomor.value.isNotEmpty()) {
                    {
                        // Clearing resets manual and the error as well, matching what happens when
                        // the text is deleted by hand.
                        IconButton(onClick = { nomor.value = ""; manual.value = false; galat.value = null }) {
                            Icon(Icons.Filled.Close, null)
                        }
                    }
                } else null,
                isError = salah != null, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
            )
            // The zone field keeps digits only and at most six of them, e.g. pasting "12a3-4567"
            // gives "1234567" after filtering and "123456" after take(6).
            if (zonePerlu) {
                OutlinedTextField(
                    zone.value, { v -> zone.value = v.filter { it.isDigit() }.take(6) }, Modifier.width(96.dp),
                    textStyle = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold), singleLine = true,
                    placeholder = { Text("Zone") }, shape = RoundedCornerShape(14.dp), keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                )
            }
        }
        salah?.let { Text(it, Modifier.padding(top = 6.dp), color = Red600, style = MaterialTheme.typography.bodySmall) }
        // The operator row is hidden whenever salah is set, so an error and a detected operator
        // are never shown together.
        if (operator != null && salah == null) {
            Row(Modifier.padding(top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                LogoBrand(operator, 20); Spacer(Modifier.width(8.dp))
                Text("Operator: ", color = Slate500, style = MaterialTheme.typography.bodySmall); Text(Ppob.namaBrand(operator), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodySmall)
            }
            // Both the operator name and the brand name are compared ignoring case, so "Telkomsel"
            // with a brand "by.u" still shows the hint.
            if (operator.equals("TELKOMSEL", ignoreCase = true) && brands.any { it.nama.equals("BY.U", ignoreCase = true) })
                Text("Pakai kartu by.U? Tekan \"Ganti operator\" lalu pilih by.U.", color = Slate500, style = MaterialTheme.typography.bodySmall)
        }
        // kartu nama pelanggan + daya dari cek-pln
        if (kat.butuh_cek_nama == true) {
            Spacer(Modifier.height(8.dp))
            // While sibukPln is true, the spinner replaces any earlier result, so a stale name is
            // not shown during a new check.
            if (sibukPln.value) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    CircularProgressIndicator(Modifier.size(14.dp), strokeWidth = 2.dp); Spacer(Modifier.width(8.dp))
                    Text("Mengecek nama pelanggan…", color = Slate500, style = MaterialTheme.typography.bodySmall)
                }
            } else pln.value?.let {
                // Only ok == true counts as success; both false and null fall through to the red
                // error row.
                if (it.ok == true) {
                    Column(
                        Modifier
                            .fillMaxWidth()
                            .background(Emerald600.copy(alpha = 0.1f), RoundedCornerShape(12.dp))
                            .padding(12.dp)
                    ) {
                        Text("NAMA PELANGGAN", color = Emerald600, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelSmall)
                        // A missing name is rendered as an empty string, so the card can appear
                        // with only its heading.
                        Text(pln.value?.nama ?: "", fontWeight = FontWeight.Bold)
                        pln.value?.daya?.let { daya -> Text("Daya $daya", color = Slate500, style = MaterialTheme.typography.bodySmall) }
                    }
                } else {
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .background(Red600.copy(alpha = 0.1f), RoundedCornerShape(12.dp))
                            .padding(start = 12.dp), verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(Icons.Filled.ErrorOutline, null, Modifier.size(18.dp), tint = Red600)
                        Text(pln.value?.pesan ?: "", Modifier.weight(1f).padding(horizontal = 8.dp), color = Red600, style = MaterialTheme.typography.bodySmall)
                        // The button only increments ulangPln; whatever runs the check must
                        // observe that counter for the retry to take effect.
                        TextButton(onClick = { ulangPln.value += 1 }) {
                            Text("Cek ulang")
                        }
                    }
                }
            }
        }
    }
}
