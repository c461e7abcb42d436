package com.welratix.hr.ui.absensi

import com.welratix.hr.data.models.AttendanceDto

/** State daftar riwayat absensi dalam satu bulan tertentu. */
sealed class RiwayatAbsenBulanUiState {
    /**
     * Loading is both the initial state and the state during every reload.
     */
    data object Loading : RiwayatAbsenBulanUiState()
    data class Sukses(val data: List<AttendanceDto>) : RiwayatAbsenBulanUiState()
    data class Error(val message: String) : RiwayatAbsenBulanUiState()
}
