/*
 * Lists the map status filter options, each with its display label.
 */
package com.welratix.hr.ui.peta

enum class FilterStatus(val label: String) {
    SEMUA("Semua"),
    ONLINE("Online"),
    OFFLINE("Offline"),
}
