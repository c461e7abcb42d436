package com.welratix.hr.ui.owner

import com.welratix.hr.data.ApiResult
import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.OwnerBayarDto
import com.welratix.hr.data.models.PesanOkResponse

// ─── Aksi ────────────────────────────────────────────────────────────────────

private suspend fun accBayarTiket(container: AppContainer, dto: OwnerBayarDto): ApiResult<PesanOkResponse> = container.appRepository.ownerAccBayar(dto.id)
