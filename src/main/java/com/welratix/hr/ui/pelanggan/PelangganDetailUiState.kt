/*
 * Models the three states of the customer detail screen: loading, a successful detail result, or
 * an error message.
 */
package com.welratix.hr.ui.pelanggan

import com.welratix.hr.data.models.PelangganDetailDto

sealed class PelangganDetailUiState {
    data object Loading : PelangganDetailUiState()
    data class Sukses(val detail: PelangganDetailDto) : PelangganDetailUiState()
    data class Error(val message: String) : PelangganDetailUiState()
}
