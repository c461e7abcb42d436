/*
 * Wraps at most one deposit ticket; tiket stays null when none is supplied.
 */
package com.welratix.hr.data.models

data class DepositTiketResponse(
    val tiket: DepositTiketDto? = null,
)
