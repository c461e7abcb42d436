/*
 * Builds the add-voucher screen body from a dashboard loader: a loading or failure view until data
 * arrives, then mode tabs, product choice, the voucher form, any result message, new member
 * credentials, a print button and the create button. All editable state lives in MutableState
 * objects owned by the caller, so edits made here to mode, count text, username, password and
 * chosen profile are seen by whoever built the class. The numeric count n and the selected product
 * dto come in as plain values and are never derived here. Nothing here writes sibuk, akunMember or
 * cetak; they are only read to decide what to show.
 */
package com.welratix.hr.ui.panel

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AssistChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.welratix.hr.data.models.RslProdukDto
import com.welratix.hr.ui.common.rupiah
import com.welratix.hr.ui.theme.Slate500
import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.welratix.hr.data.models.RslDashboardResponse
import com.welratix.hr.ui.common.GagalPenuh
import com.welratix.hr.ui.common.KartuBagian
import com.welratix.hr.ui.common.MemuatPenuh
import com.welratix.hr.ui.common.Muat
import com.welratix.hr.ui.common.PemuatData
import com.welratix.hr.ui.common.TabPil
import com.welratix.hr.ui.theme.Emerald600

/* ══════════════════════════════════════════════════════════════════════
 * RSL — Tambah Voucher: isi form mode "banyak" (jumlah + preset + modal/untung)
 * atau mode member tetap (username + password pelanggan).
 * ══════════════════════════════════════════════════════════════════════ */

@Composable
private fun KartuVoucher(
    n: Int,
    jumlah: MutableState<String>,
    p: RslProdukDto?,
    user: MutableState<String>,
    pass: MutableState<String>,
    mode: MutableState<String>,
) {
    // Any mode value other than "banyak" falls into the member branch, so an unexpected mode
    // string shows the member form.
    val buatBanyak = mode.value == "banyak"

    if (buatBanyak) {
        // Only non-digits are dropped and the text is cut to four digits, e.g. typing "12a345"
        // stores "1234". The error flag reads n, not this text, so it depends on the caller
        // turning jumlah into n; it shows whenever n is outside 1..1000, the same range that
        // enables the create button.
        OutlinedTextField(
            value = jumlah.value,
            onValueChange = { raw ->
                // Hanya angka, maksimal 4 digit
                val angka = raw.filter { it.isDigit() }.take(4)
                jumlah.value = angka
            },
            label = { Text("Berapa voucher?") },
            supportingText = {
                Text("Maksimal 1000 per transaksi")
            },
            isError = n !in 1..1000,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            singleLine = true,
            shape = RoundedCornerShape(12.dp),
            modifier = Modifier.fillMaxWidth(),
        )

        // Preset jumlah — 1 ketuk langsung isi jumlah.
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Each chip replaces whatever was typed with its number, and every preset lies inside
            // the allowed 1..1000 range.
            listOf(1, 10, 50, 100).forEach { preset ->
                AssistChip(
                    onClick = { jumlah.value = preset.toString() },
                    label = { Text("$preset") },
                )
            }
        }

        // Perkiraan modal dan untung untuk jumlah voucher ini.
        if (p != null) {
            // A negative count is clamped to zero and widened to Long, so both products are
            // computed in Long; e.g. modal 2500 with n = 40 shows rupiah(100000).
            val q = n.coerceAtLeast(0).toLong()
            // A missing modal or untung counts as zero, so the estimate line still appears with
            // zero amounts instead of being hidden.
            Text(
                "Modal ${rupiah((p.modal ?: 0L) * q)} → " +
                    "untung ${rupiah((p.untung ?: 0L) * q)} kalau habis terjual",
                style = MaterialTheme.typography.bodySmall,
                color = Slate500,
            )
        }
    } else {
        // Mode member tetap: username + password pelanggan.
        OutlinedTextField(
            value = user.value,
            onValueChange = { raw ->
                // Hanya huruf, angka dan "._-", maksimal 50 karakter
                val dibersihkan = raw
                    .filter { it.isLetterOrDigit() || it in "._-" }
                user.value = dibersihkan.take(50)
            },
            label = { Text("Username pelanggan") },
            singleLine = true,
            shape = RoundedCornerShape(12.dp),
            modifier = Modifier.fillMaxWidth(),
        )
        Spacer(Modifier.height(8.dp))
        // Unlike the username filter above, the password keeps every character and is only capped
        // at 50.
        OutlinedTextField(
            value = pass.value,
            onValueChange = { pass.value = it.take(50) },
            label = { Text("Password pelanggan") },
            singleLine = true,
            shape = RoundedCornerShape(12.dp),
            modifier = Modifier.fillMaxWidth(),
        )
        Text(
            "Buat member tetap (nama gampang diingat).",
            style = MaterialTheme.typography.bodySmall,
            color = Slate500,
            modifier = Modifier.padding(top = 6.dp),
        )
    }
}

/**
 * Implements a composable function type taking PaddingValues, so an instance can be passed
 * wherever a padded content lambda is expected.
 */
internal class RslBuatScreenContent(
    private val d: PemuatData<RslDashboardResponse>,
    private val mode: MutableState<String>,
    private val dto: RslProdukDto?,
    private val n: Int,
    private val pesan: MutableState<Pair<String, Boolean>?>,
    private val produk: List<RslProdukDto>,
    private val profil: MutableState<Int>,
    private val jumlah: MutableState<String>,
    private val user: MutableState<String>,
    private val pass: MutableState<String>,
    private val akunMember: MutableState<Pair<String, String>?>,
    private val context: Context,
    private val cetak: MutableState<String?>,
    private val sibuk: MutableState<Boolean>,
    private val tanya: MutableState<Boolean>,
) : @Composable (PaddingValues) -> Unit {
    @Composable
    override fun invoke(
        pad: PaddingValues,
    ) {
        // Loading and failure fill the padded area with a single view, and the failure view's
        // retry calls d.muatUlang(); only Ok renders the form.
        when (val s = d.status) {
            Muat.Loading -> Box(Modifier.padding(pad)) { MemuatPenuh() }
            is Muat.Gagal -> Box(Modifier.padding(pad)) { GagalPenuh(s.pesan) { d.muatUlang() } }
            is Muat.Ok -> Column(
                modifier = Modifier
                    .padding(pad)
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .imePadding()
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
            ) {
                val data = s.data
                // A missing outlet or business name shows an empty label rather than removing the
                // row.
                Text(data.outlet?.nama_bisnis ?: "", color = Slate500, style = MaterialTheme.typography.labelLarge)

                // Switching tabs clears pesan so a result from one mode doesn't stay under the
                // other; the typed count, username and password are kept.
                TabPil(
                    pilihan = listOf("banyak" to "Voucher acak", "member" to "Voucher member"),
                    terpilih = mode.value,
                    onPilih = {
                        mode.value = it; pesan.value = null
                    },
                )

                // Choosing a product writes only profil; dto is a constructor value, so the new
                // selection reaches this screen only when the caller builds it again with the
                // matching product.
                KartuBagian { KartuProduk(produk, dto, profil.value) { profil.value = it } }
                KartuBagian {
                    // n is passed as the count and is the same count that gates and labels the
                    // create button below.
                    KartuVoucher(
                        mode = mode,
                        p = dto,
                        jumlah = jumlah,
                        user = user,
                        pass = pass,
                        n = n,
                    )
                }

                // The pair is destructured into message text and a success flag.
                pesan.value?.let { (teks, ok) -> PesanHasil(teks, ok) }

                // Shown only while akunMember holds a username and password pair.
                akunMember.value?.let { (u, p) ->
                    KartuBagian { RslVoucherCredentials(u, p, context) }
                }

                // Printing does not clear cetak, so the same HTML can be printed again and again;
                // with no product selected the job title becomes "Voucher " with nothing after it.
                cetak.value?.let { html ->
                    Button(
                        onClick = { cetakHtml(context, html, "Voucher ${dto?.nama ?: ""}") },
                        modifier = Modifier.fillMaxWidth().height(50.dp),
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Emerald600),
                    ) {
                        Text("🖨  Cetak kartu (bisa berkali-kali)", fontWeight = FontWeight.Bold)
                    }
                }

                // Enabled only with a product chosen, valid input for the mode, and no request in progress
                val siapBuat = dto != null && (
                        if (mode.value == "banyak") n in 1..1000
                        else user.value.length >= 3 && pass.value.length >= 3
                        ) && !sibuk.value
                // Pressing only sets tanya to true; nothing here sends a create request itself.
                Button(
                    onClick = { tanya.value = true },
                    enabled = siapBuat,
                    modifier = Modifier.fillMaxWidth().height(50.dp),
                    shape = RoundedCornerShape(12.dp),
                ) {
                    // While sibuk is true, siapBuat is false, so the button is disabled and the
                    // spinner replaces the label.
                    if (sibuk.value) CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp, color = Color.White)
                    else Text(
                        when {
                            // Member mode is checked first, then the count: n = 1 gives the plain
                            // label and n = 50 gives "➕ Buat 50 voucher".
                            mode.value == "member" -> "➕ Buat Voucher Member"
                            n > 1 -> "➕ Buat $n voucher"
                            else -> "➕ Buat voucher"
                        },
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
        }
    }
}
