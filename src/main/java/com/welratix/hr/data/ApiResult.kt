package com.welratix.hr.data

/**
 * Standardized wrapper for every repository call.
 */
sealed class ApiResult<out T> {
    data class Success<T>(val data: T) : ApiResult<T>()
    /**
     * Being ApiResult<Nothing>, Error fits any ApiResult<T> through covariance.
     */
    data class Error(
        val message: String,
        val code: Int? = null,
        val reason: String? = null,
    ) : ApiResult<Nothing>()
}
