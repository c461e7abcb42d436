/*
 * Sends a status for a deposit ticket to the repository, then either increments the shared int
 * state or shows the returned error message in a long toast.
 */
package com.welratix.hr.ui.owner

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableIntState
import com.welratix.hr.data.ApiResult
import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.DepositTiketDto

suspend fun updateOwnerDepositStatus(
    container: AppContainer,
    t: DepositTiketDto,
    st: String,
    context: Context,
    muat: MutableIntState,
) {
    // Only the ticket id and st go to the repository; each success adds one to muat, so 3 becomes
    // 4.
    when (val result = container.appRepository.ownerStatusDeposit(t.id, st)) {
        is ApiResult.Success -> muat.intValue += 1
        is ApiResult.Error -> Toast.makeText(context, result.message, Toast.LENGTH_LONG).show()
    }
}
