/*
 * Request body with a nama that must not be null and an email that may be null.
 */
package com.welratix.hr.data.models

data class UbahProfilRequest(val nama: String, val email: String?)
