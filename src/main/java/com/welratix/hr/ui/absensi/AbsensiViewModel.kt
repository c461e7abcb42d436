/*
 * Holds three separate groups of Compose state for the attendance screen: today's status, the
 * check-in/out action, and the history list, each with its own loading flag and error message.
 * Creating the view model starts the status and history loads at once, in separate coroutines.
 * Check-in and check-out share one path: it takes a GPS position, sends it to the repository,
 * records the message or error, and then reloads the status.
 */
package com.welratix.hr.ui.absensi

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welratix.hr.data.AbsensiRepository
import com.welratix.hr.data.ApiResult
import com.welratix.hr.data.models.AttendanceDto
import com.welratix.hr.data.models.StatusHariIniResponse
import kotlinx.coroutines.launch

/**
 * State dan logika layar Absensi.
 *
 * Mengurus: ambil status hari ini, muat riwayat, kirim check-in/check-out
 * beserta koordinat GPS pengguna, lalu muat ulang status setelah aksi.
 */
class AbsensiViewModel(
    private val absensiRepository: AbsensiRepository,
) : ViewModel() {

    /**
     * On an error, status keeps its last value and only errorStatus changes.
     */
    var status by mutableStateOf<StatusHariIniResponse?>(null)
        private set
    /**
     * This starts as true, so the screen shows loading before the first request finishes.
     */
    var memuatStatus by mutableStateOf(true)
        private set
    var errorStatus by mutableStateOf<String?>(null)
        private set

    var sedangProses by mutableStateOf(false)
        private set
    var pesanAksi by mutableStateOf<String?>(null)
        private set
    var errorAksi by mutableStateOf<String?>(null)
        private set

    var riwayat by mutableStateOf<List<AttendanceDto>>(emptyList())
        private set
    var memuatRiwayat by mutableStateOf(true)
        private set
    var errorRiwayat by mutableStateOf<String?>(null)
        private set

    init {
        muatStatus()
        muatRiwayat()
    }

    fun muatStatus() {
        viewModelScope.launch {
            memuatStatus = true
            errorStatus = null
            when (val result = absensiRepository.statusHariIni()) {
                is ApiResult.Success -> status = result.data
                is ApiResult.Error -> errorStatus = result.message
            }
            memuatStatus = false
        }
    }

    fun muatRiwayat() {
        viewModelScope.launch {
            memuatRiwayat = true
            errorRiwayat = null
            when (val result = absensiRepository.riwayat()) {
                is ApiResult.Success -> riwayat = result.data.data
                // Data sebelumnya tetap dipakai; pesannya tampil bila daftar kosong.
                is ApiResult.Error -> errorRiwayat = result.message
            }
            memuatRiwayat = false
        }
    }

    fun checkin(context: Context) = lakukanAksi(context, isCheckout = false)

    fun checkout(context: Context) = lakukanAksi(context, isCheckout = true)

    private fun lakukanAksi(context: Context, isCheckout: Boolean) {
        // viewModelScope runs on Dispatchers.Main.immediate, so sedangProses becomes true before
        // launch returns, and a second tap ends here.
        if (sedangProses) return
        viewModelScope.launch {
            sedangProses = true
            pesanAksi = null
            errorAksi = null

            val koordinat = ambilLokasiSekarang(context)
            // Without a position the repository is never called and the status is not reloaded.
            if (koordinat == null) {
                errorAksi = "Gagal ambil lokasi GPS, coba lagi di tempat terbuka."
                sedangProses = false
                return@launch
            }

            // Both endpoints take latitude and then longitude; only isCheckout decides which one
            // is called.
            val result = if (isCheckout) {
                absensiRepository.checkout(koordinat.latitude, koordinat.longitude)
            } else {
                absensiRepository.checkin(koordinat.latitude, koordinat.longitude)
            }

            when (result) {
                is ApiResult.Success -> pesanAksi = result.data.message
                is ApiResult.Error -> errorAksi = result.message
            }

            // Selalu refresh status setelah upaya, baik sukses maupun gagal,
            // supaya tampilan layar sesuai kondisi terkini.
            muatStatus()
            // muatStatus starts its own coroutine, so this flag clears before the refreshed status
            // arrives.
            sedangProses = false
        }
    }
}
