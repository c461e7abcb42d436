package com.welratix.hr.data.models

// ─── Auth ────────────────────────────────────────────────────────────────────

/**
 * Data akun pengguna dari backend.
 * Identitas personal utama; lihat [StafDto] untuk identitas organisasi.
 */
data class AkunDto(
    val id: Int,
    val nama: String? = null,
    val no_hp: String? = null,
    val email: String? = null,
    val peran: String? = null,
    val punya_pin_app: Boolean? = null,
    val punya_password: Boolean? = null,
    val staf: StafDto? = null,
    val langganan: LanggananDto? = null,
    val akun_staf: List<String>? = null,
    /** Jabatan staf, kode paket WiFi dan lokasi pelanggan, untuk kepala halaman Akun. */
    val jabatan: String? = null,
    val paket_wifi: String? = null,
    val lokasi: LokasiDto? = null,
) {
    /** Nama tampil: nama akun bila ada, fallback "Pengguna". */
    val namaTampil: String
        get() = nama?.trim()?.takeIf { it.isNotBlank() } ?: "Pengguna"

    /** Kata pertama dari [namaTampil] untuk greeting. */
    val namaDepan: String get() = namaTampil.split(" ").firstOrNull() ?: ""

    /** Akun ini punya profil organisasi (staf), lihat [StafDto]. */
    val isStaf: Boolean get() = staf != null

    /**
     * Exact, case-sensitive string match; a null peran makes all four flags false.
     */
    val isOwner:      Boolean get() = peran == PERAN_OWNER
    val isTeknisi:    Boolean get() = peran == PERAN_TEKNISI
    /**
     * isPelanggan also drives punyaLangganan, so it holds even without langganan data.
     */
    val isPelanggan:  Boolean get() = peran == PERAN_PELANGGAN
    val isUmum:       Boolean get() = peran == PERAN_UMUM

    /**
     * Apakah pengguna punya langganan yang bisa dilihat di aplikasi.
     * True untuk peran "pelanggan", atau bila ada data langganan.
     */
    val punyaLangganan: Boolean get() = isPelanggan || langganan != null

    /** Fitur dashboard & portal org, di-gate oleh peran akun atau daftar akun_staf. */
    val punyaReseller:  Boolean get() = peran == "reseller"  || akun_staf?.contains("reseller")  == true
    /**
     * The == true turns a null akun_staf list into false, so peran alone decides.
     */
    val punyaInvestor:  Boolean get() = peran == "investor"  || akun_staf?.contains("investor")  == true

    /** Pegawai (account_type = karyawan). */
    val isKaryawan: Boolean get() = staf?.account_type == "karyawan"

    /**
     * Changing these values changes the is* flags and punyaLangganan; the reseller and investor
     * checks use their own literals.
     */
    companion object {
        // Nilai peran pengguna
        const val PERAN_OWNER     = "owner"
        const val PERAN_TEKNISI   = "teknisi"
        const val PERAN_PELANGGAN = "pelanggan"
        const val PERAN_UMUM      = "umum"
    }
}
