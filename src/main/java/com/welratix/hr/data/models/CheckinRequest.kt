package com.welratix.hr.data.models

/**
 * Holds one coordinate pair, lat and lng, as Double values.
 */
data class CheckinRequest(val lat: Double, val lng: Double)
