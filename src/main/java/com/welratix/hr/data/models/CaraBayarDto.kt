package com.welratix.hr.data.models

data class CaraBayarDto(
    val kode: String = "",
    val label: String? = null,
    val ket: String? = null,
    val persen: Double? = null,
    val tetap: Long? = null,
    val otomatis: Boolean? = null,
) {
    /**
     * Biaya layanan untuk nominal tertentu.
     * - tidak otomatis: biaya 0
     * - persen > 0: biaya = ceil(nominal / (1 - persen/100)) - nominal
     * - `tetap` tidak null: dipakai apa adanya sebagai biaya tetap
     */
    fun biaya(nominal: Long): Long {
        // A null otomatis counts as not automatic.
        if (otomatis != true) return 0L
        val pct = persen ?: 0.0
        // A positive persen takes precedence, and tetap is then ignored.
        if (pct > 0) {
            // E.g. nominal 100000, persen 2: ceil(102040.8...) = 102041, so the fee is 2041.
            val gross = Math.ceil(nominal.toDouble() / (1.0 - pct / 100.0)).toLong()
            return gross - nominal
        }
        return tetap ?: 0L
    }
}
