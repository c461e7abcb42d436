/*
 * Carries a single status string that callers must always supply, since it has no default.
 */
package com.welratix.hr.data.models

data class UbahStatusRequest(val status: String)
