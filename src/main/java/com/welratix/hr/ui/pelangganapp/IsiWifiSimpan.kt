package com.welratix.hr.ui.pelangganapp

import androidx.compose.runtime.MutableState
import com.welratix.hr.data.ApiResult
import com.welratix.hr.data.AppContainer

/** Kirim perubahan SSID+password lewat repository; jika berhasil, muat ulang. */
internal suspend fun isiWifiSimpan(
    container: AppContainer,
    muatUlang: () -> Unit,
    ssidState: MutableState<String>,
    passState: MutableState<String>,
    hasilState: MutableState<Pair<Boolean, String>?>,
    simpanState: MutableState<Boolean>,
) {
    // Only the SSID is trimmed. The password goes out as typed, which the form keeps free of edge
    // spaces.
    val ssid = ssidState.value.trim()
    val pass = passState.value
    val hasil = container.appRepository.gantiWifi(ssid, pass)
    hasilState.value =
        when (hasil) {
            is ApiResult.Success -> true to (hasil.data.pesan ?: "WiFi berhasil diubah.")
            is ApiResult.Error -> {
                // A dropped connection may mean the router already switched, so it isn't reported
                // as a plain failure. An error without an HTTP code means no response came back.
                if (hasil.code == null) {
                    // Koneksi putus: kemungkinan WiFi sudah berganti.
                    false to "Koneksi terputus saat menyimpan. Kalau HP kamu tersambung ke " +
                            "WiFi ini, kemungkinan WiFi sudah berganti — sambungkan ulang ke " +
                            "\"${ssidState.value.trim()}\" dengan password baru, lalu tarik " +
                            "layar ini untuk cek."
                } else {
                    false to hasil.message
                }
            }
        }
    // This is reset on every outcome so Save becomes usable again.
    simpanState.value = false
    // On error the typed password is kept so the user can retry.
    if (hasilState.value?.first == true) {
        // Berhasil: kosongkan password lalu muat ulang
        passState.value = ""
        muatUlang()
    }
}
