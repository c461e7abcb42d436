package com.welratix.hr.data.models

/**
 * WRAPPER: Cocok untuk responses yang bentuknya
 * {
 *   "data": [...]
 * }
 */
data class TagihanListResponse(
    val data: List<TagihanDto>? = null
)
