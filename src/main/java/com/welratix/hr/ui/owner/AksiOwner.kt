package com.welratix.hr.ui.owner

/**
 * Daftar quick action Owner Dashboard.
 */
class AksiOwner(
    val pembayaran: () -> Unit,
    val pelanggan: (String?) -> Unit,
    val tiket: () -> Unit,
    val calon: () -> Unit,
    val peta: () -> Unit,
    val absensiTim: () -> Unit,
    val gaji: () -> Unit,
    val absenSaya: () -> Unit,
    val ppob: () -> Unit,
    val topup: () -> Unit = {},
    val saldoDigiflazz: () -> Unit = {},
)
