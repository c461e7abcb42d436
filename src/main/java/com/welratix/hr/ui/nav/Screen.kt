package com.welratix.hr.ui.nav

/**
 * Sealed class utk navigasi antar-layar. Rute sederhana + argumen.
 */
sealed class Screen(val route: String) {
    object Splash : Screen("splash")
    object Login : Screen("login")

    object Main : Screen("main")

    object Dashboard : Screen("dashboard")
    object Pelanggan : Screen("pelanggan")
    object Absensi : Screen("absensi")
    object Gaji : Screen("gaji")

    /** Detail pelanggan — argumen ID. */
    object PelangganDetail : Screen("pelanggan/{id}") {
        fun buatRute(id: Int) = "pelanggan/$id"
    }

    object Peta : Screen("peta")

    /** Detail gaji — argumen ID. */
    object GajiDetail : Screen("gaji/{id}") {
        fun buatRute(id: Int) = "gaji/$id"
    }

    /** Absensi per bulan — argumen bulan. */
    object AbsensiBulan : Screen("absensi/{bulan}") {
        fun buatRute(bulan: String) = "absensi/$bulan"
    }
}
