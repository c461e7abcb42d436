/*
 * Models the payslip list screen as loading, a loaded list of PayrollListItemDto, or an error
 * message.
 */
package com.welratix.hr.ui.gaji

import com.welratix.hr.data.models.PayrollListItemDto

// Daftar slip gaji
sealed class GajiListUiState {
    data object Loading : GajiListUiState()
    data class Sukses(val items: List<PayrollListItemDto>) : GajiListUiState()
    data class Error(val message: String) : GajiListUiState()
}
