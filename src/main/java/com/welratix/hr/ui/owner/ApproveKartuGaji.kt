/*
 * Asks the repository to approve one salary entry by its id, then shows either the server's text
 * or the error message in a long toast; onBerubah is called only when approval succeeded, so the
 * caller can reload the list.
 */
package com.welratix.hr.ui.owner

import android.content.Context
import android.widget.Toast

import com.welratix.hr.data.ApiResult
import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.GajiTimDto

internal suspend fun approveKartuGaji(
    container: AppContainer,
    dto: GajiTimDto,
    context: Context,
    onBerubah: () -> Unit,
) {
    val result = container.appRepository.ownerGajiApprove(dto.id)

    val ok = result is ApiResult.Success
    Toast.makeText(
        context,
        if (result is ApiResult.Success) {
            result.data.teks
        } else {
            (result as ApiResult.Error).message
        },
        Toast.LENGTH_LONG
    ).show()
    if (ok) {
        onBerubah()
    }
}
