/*
 * Shared building blocks for the staff panel screens: a small palette read through composable
 * getters, buttons and fields with fixed shapes and sizes, single-choice pickers for text options
 * and hotspot products, and the contents of paging buttons. None of these hold state of their own.
 * Each takes its values and change callbacks from the caller, which owns the selection or text and
 * passes the new value back in. The product card wraps the product picker with a heading and a
 * price line.
 */
package com.welratix.hr.ui.panel

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.welratix.hr.data.models.RslProdukDto
import com.welratix.hr.ui.common.rupiah
import com.welratix.hr.ui.theme.Amber600
import com.welratix.hr.ui.theme.Emerald600
import com.welratix.hr.ui.theme.Red600
import com.welratix.hr.ui.theme.Sky600
import com.welratix.hr.ui.theme.Slate500

// ── Palet panel staf: mengikuti warna tema (terang/gelap) ──

/** Teks utama. */
internal val SMain: Color @Composable get() = MaterialTheme.colorScheme.onSurface
/** Teks redup / keterangan. */
internal val SDim: Color @Composable get() = Slate500
/** Latar kartu. */
internal val SCard: Color @Composable get() = MaterialTheme.colorScheme.surfaceContainerLow
/**
 * These four, like the status colours below, return fixed theme constants, so unlike SMain and
 * SCard they stay the same in light and dark schemes.
 */
internal val SGreen: Color @Composable get() = Emerald600
internal val SRed: Color @Composable get() = Red600
internal val SBlue: Color @Composable get() = Sky600
internal val SOrange: Color @Composable get() = Amber600
/** Warna pesan hasil: sukses / gagal. */
internal val StatusAktif: Color @Composable get() = Emerald600
/**
 * Resolves to the same Red600 as SRed, so error text and red accents match.
 */
internal val StatusGagal: Color @Composable get() = Red600

/** Pesan galat singkat dengan tombol coba lagi, tidak memenuhi layar. */
@Composable
internal fun ErrorInfo(pesan: String, onCobaLagi: () -> Unit) {
    // The message has weight 1f, so a long message wraps in the leftover width and the retry
    // button keeps its place at the right edge.
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(pesan, color = StatusGagal, style = MaterialTheme.typography.bodySmall, modifier = Modifier.weight(1f))
        TextButton(onClick = onCobaLagi) { Text("Coba lagi") }
    }
}

/** Tombol utama selebar layar; spinner menggantikan teks selama [loading]. */
@Composable
internal fun PrimaryButton(
    teks: String,
    loading: Boolean = false,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    // Disabling the button while loading blocks a second tap during the request, and the fixed 50
    // dp height keeps its size when the spinner replaces the text.
    Button(
        onClick = onClick,
        enabled = enabled && !loading,
        modifier = Modifier.fillMaxWidth().height(50.dp),
        shape = RoundedCornerShape(12.dp),
    ) {
        if (loading) CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp, color = Color.White)
        else Text(teks, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

/** Tombol aksi kecil berwarna [warna] di kartu voucher. */
@Composable
internal fun TombolAksi(
    teks: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    warna: Color = SBlue,
) {
    // Only the enabled container and content colours are set, so the disabled look comes from the
    // Material defaults rather than from warna.
    Button(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        shape = RoundedCornerShape(10.dp),
        colors = ButtonDefaults.buttonColors(containerColor = warna, contentColor = Color.White),
    ) { Text(teks, maxLines = 1) }
}

/** Kolom isian satu baris dengan label. */
@Composable
internal fun SlimField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    enabled: Boolean = true,
    keyboard: KeyboardType = KeyboardType.Text,
) {
    // The keyboard parameter only picks the soft keyboard type and filters nothing, so callers
    // asking for numbers still receive whatever string is typed.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        enabled = enabled,
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = keyboard),
        shape = RoundedCornerShape(12.dp),
        modifier = Modifier.fillMaxWidth(),
    )
}

/** Deretan chip pilihan tunggal; label = nilai dengan huruf awal kapital. */
@Composable
internal fun SlimChipRow(
    pilihan: List<String>,
    selected: String,
    enabled: Boolean = true,
    onPilih: (String) -> Unit,
) {
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Selection is plain string equality, so a selected value that is not in pilihan leaves
        // every chip unselected. The capital letter is display only: "unused" shows as "Unused",
        // but onPilih still gets "unused".
        pilihan.forEach { p ->
            FilterChip(
                selected = selected == p,
                onClick = { onPilih(p) },
                enabled = enabled,
                label = { Text(p.replaceFirstChar { it.uppercase() }) },
            )
        }
    }
}

/**
 * Daftar produk (profil hotspot) untuk dipilih. Bila [terpilih] null atau tidak ada
 * di daftar, produk pertama yang ditandai — sama dengan yang dipakai saat membuat.
 */
@Composable
internal fun PemilihProfil(produk: List<RslProdukDto>, terpilih: Int?, onPilih: (Int) -> Unit) {
    // Worked case: ids [3, 5] with terpilih 7 or null give aktif 3, and an empty list gives null,
    // so no radio is marked. This fallback only changes what is shown and does not call onPilih.
    val aktif = produk.firstOrNull { it.profile_id == terpilih }?.profile_id ?: produk.firstOrNull()?.profile_id
    Column {
        produk.forEach { p ->
            Row(
                Modifier.fillMaxWidth().clickable { onPilih(p.profile_id) },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The row and the radio report the same profile_id, so a tap anywhere on the row
                // selects it.
                RadioButton(selected = aktif == p.profile_id, onClick = { onPilih(p.profile_id) })
                Column(Modifier.weight(1f)) {
                    // A null name shows as an empty line, and a null durasi or kecepatan becomes
                    // empty text between the separators.
                    Text(p.nama ?: "", fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    Text(
                        "${rupiah(p.harga_jual)} · ${p.durasi ?: ""} · ${p.kecepatan ?: ""}",
                        style = MaterialTheme.typography.bodySmall, color = SDim,
                        maxLines = 1, overflow = TextOverflow.Ellipsis,
                    )
                }
            }
        }
    }
}

/** Kartu pilih produk di layar buat voucher, dengan ringkasan harga produk terpilih [dto]. */
@Composable
internal fun KartuProduk(produk: List<RslProdukDto>, dto: RslProdukDto?, terpilih: Int, onPilih: (Int) -> Unit) {
    Text("Produk", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
    PemilihProfil(produk, terpilih, onPilih)
    // The price line depends only on dto, which the caller passes separately from terpilih; with
    // no dto the line is hidden.
    if (dto != null) {
        Text(
            "Jual ${rupiah(dto.harga_jual)} · modal ${rupiah(dto.modal)} · untung ${rupiah(dto.untung)} / voucher",
            style = MaterialTheme.typography.labelMedium, color = SGreen,
        )
    }
}

/** Isi tombol halaman sebelumnya. */
@Composable
internal fun RowScope.PrevLabel() {
    // Both labels are RowScope extensions so they can sit directly in a button's content row. The
    // icons have no content description because the text next to them names the action.
    Icon(Icons.Filled.ChevronLeft, null)
    Text("Sebelumnya")
}

/** Isi tombol halaman berikutnya. */
@Composable
internal fun RowScope.NextLabel() {
    Text("Berikutnya")
    Icon(Icons.Filled.ChevronRight, null)
}
