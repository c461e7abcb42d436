/*
 * Holds aktif and radius_meter as required values; lat and lng are nullable strings with no
 * defaults.
 */
package com.welratix.hr.data.models

data class GeofenceDto(
    val aktif: Boolean, val lat: String?, val lng: String?, val radius_meter: Int,
)
