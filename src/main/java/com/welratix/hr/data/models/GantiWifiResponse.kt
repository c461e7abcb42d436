/*
 * Holds an optional ok flag and a pesan string, both null by default.
 */
package com.welratix.hr.data.models

data class GantiWifiResponse(val ok: Boolean? = null, val pesan: String? = null)
