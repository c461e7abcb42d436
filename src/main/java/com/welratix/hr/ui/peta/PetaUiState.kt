/*
 * Models the map screen's state: loading, success with customer and device lists, or failure with
 * a message.
 */
package com.welratix.hr.ui.peta

import com.welratix.hr.data.models.PetaCustomerDto
import com.welratix.hr.data.models.PetaDeviceDto

sealed class PetaUiState {
    object Loading : PetaUiState()
    data class Sukses(
        val pelanggan: List<PetaCustomerDto>,
        val perangkat: List<PetaDeviceDto>,
    ) : PetaUiState()
    data class Gagal(val pesan: String) : PetaUiState()
}
