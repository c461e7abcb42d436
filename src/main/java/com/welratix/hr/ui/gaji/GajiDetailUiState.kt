/*
 * Models the payslip detail screen as loading, a loaded PayrollDetailDto, or an error message.
 */
package com.welratix.hr.ui.gaji

import com.welratix.hr.data.models.PayrollDetailDto

// Detail slip gaji
sealed class GajiDetailUiState {
    data object Loading : GajiDetailUiState()
    data class Sukses(val detail: PayrollDetailDto) : GajiDetailUiState()
    data class Error(val message: String) : GajiDetailUiState()
}
