/*
 * Rejects a payment through the repository, sending its id and the reason's value as it reads at
 * call time.
 */
package com.welratix.hr.ui.owner

import androidx.compose.runtime.MutableState
import com.welratix.hr.data.ApiResult
import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.OwnerBayarDto
import com.welratix.hr.data.models.PesanOkResponse

private suspend fun tolakBayarTiket(container: AppContainer, dto: OwnerBayarDto, alasan: MutableState<String>): ApiResult<PesanOkResponse> = container.appRepository.ownerTolakBayar(dto.id, alasan.value)
