/*
 * Pairs an Int withdraw_id with an otp string, and both are required when the object is built.
 */
package com.welratix.hr.data.models

data class VerifikasiTarikRequest(val withdraw_id: Int, val otp: String)
