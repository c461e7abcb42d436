/*
 * Fetches the current account and, only on a successful result, stores its akun in the container;
 * other results are ignored.
 */
package com.welratix.hr.ui.nav

import com.welratix.hr.data.ApiResult
import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.MeResponse

internal class PinWajibRefreshAkunAction(private val container: AppContainer) {
    suspend operator fun invoke() {
        (container.authRepository.me() as? ApiResult.Success<*>)?.let {
            container.perbaruiAkun((it.data as MeResponse).akun)
        }
    }
}
