/*
 * Lists buyer top-ups for the owner under a filter that starts at "perlu_cek", and lets the owner
 * confirm or reject one. The list is loaded by rememberPemuat, keyed on the filter, and the
 * screen's states are handed to OwnerTopupBody. A dialog appears whenever konfirmasi or tolak is
 * non-null. The dialog's onYa clears that state and calls aksi. aksi sends ownerTopupAksi in the
 * screen's coroutine scope, writes the outcome into pesan, and reloads the list only on success.
 */
package com.welratix.hr.ui.umum

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType

import com.welratix.hr.data.ApiResult
import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.TopupDto
import com.welratix.hr.ui.common.BrandTopBar
import com.welratix.hr.ui.common.DialogKonfirmasi
import com.welratix.hr.ui.common.rememberPemuat
import com.welratix.hr.ui.common.rupiah

import kotlinx.coroutines.launch

/**
 * Owner: isi saldo pembeli yang perlu dicek. Cocokkan dana di mutasi rekening, lalu
 * konfirmasi (dengan jumlah yang benar-benar diterima) atau tolak.
 */
@Composable
fun OwnerTopupScreen(container: AppContainer, keluar: () -> Unit) {
    // rememberSaveable keeps the chosen filter across recreation of the screen. The states below
    // use plain remember and start over.
    val filter = rememberSaveable { mutableStateOf("perlu_cek") }
    // Keying on filter.value makes a filter change start a fresh load.
    val d = rememberPemuat(filter.value) { container.appRepository.ownerTopup(filter.value) }
    val pesan = remember { mutableStateOf<String?>(null) }
    val sibuk = remember { mutableStateOf(false) }
    // A non-null value is the top-up whose reject dialog is open.
    val tolak = remember { mutableStateOf<TopupDto?>(null) }
    // Holds the typed received amount as digits. It lives outside the dialog so the text field and
    // onYa share it.
    val jumlah = remember { mutableStateOf("") }
    val konfirmasi = remember { mutableStateOf<TopupDto?>(null) }
    val scope = rememberCoroutineScope()

    // Kirim aksi ("konfirmasi" / "tolak"); hasilnya ditulis ke kotak pesan lalu daftar dimuat ulang.
    val aksi = { t: TopupDto, kode: String, nilai: Long? ->
        sibuk.value = true
        pesan.value = null
        scope.launch {
            // A null ref is sent as an empty string.
            val r = container.appRepository.ownerTopupAksi(t.ref ?: "", kode, nilai)
            // sibuk is cleared before the result is examined, so it resets on both success and
            // error.
            sibuk.value = false
            when (r) {
                is ApiResult.Success -> {
                    // The server's own message is preferred. Only when it is null does the text
                    // fall back to one chosen by kode.
                    pesan.value = r.data.pesan
                        ?: if (kode == "konfirmasi") "Isi saldo ${t.ref} dikonfirmasi." else "Isi saldo ${t.ref} ditolak."
                    d.muatUlang()
                }
                is ApiResult.Error -> pesan.value = r.message
            }
        }
        Unit
    }

    Scaffold(
        topBar = {
            BrandTopBar(
                "Isi Saldo Pembeli",
                navigationIcon = { IconButton(onClick = keluar) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Kembali") } },
            )
        },
    ) { pad ->
        OwnerTopupBody(pad, filter, d, pesan, sibuk, tolak, jumlah, konfirmasi)
    }

    // The amount in the dialog text is tagihan_bayar when present, otherwise nominal.
    konfirmasi.value?.let { t ->
        DialogKonfirmasi(
            judul = "Konfirmasi isi saldo?",
            isi = "Pastikan dana ${rupiah(t.tagihan_bayar ?: t.nominal)} dari ${t.pemilik ?: "pembeli"} sudah masuk di mutasi rekening.",
            tombol = "Konfirmasi",
            onBatal = { konfirmasi.value = null },
            onYa = {
                konfirmasi.value = null
                aksi(t, "konfirmasi", jumlah.value.toLongOrNull())
            },
        ) {
            OutlinedTextField(
                jumlah.value,
                { v -> jumlah.value = v.filter { it.isDigit() }.take(12) },
                Modifier.fillMaxWidth(),
                label = { Text("Jumlah diterima") },
                prefix = { Text("Rp ") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            )
        }
    }
    // Rejecting sends no amount. bahaya marks the dialog as destructive.
    tolak.value?.let { t ->
        DialogKonfirmasi(
            judul = "Tolak isi saldo?",
            isi = "Isi saldo ${t.ref ?: ""} dari ${t.pemilik ?: "pembeli"} ditolak dan saldo tidak bertambah.",
            tombol = "Tolak",
            bahaya = true,
            onBatal = { tolak.value = null },
            onYa = {
                tolak.value = null
                aksi(t, "tolak", null)
            },
        )
    }
}
