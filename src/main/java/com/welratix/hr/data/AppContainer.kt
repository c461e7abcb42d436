package com.welratix.hr.data

import android.content.Context

import com.welratix.hr.data.models.AkunDto
import com.welratix.hr.data.models.PesanResponse
import com.welratix.hr.data.network.ApiClient
import com.welratix.hr.data.notif.NotifWorker

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Tempat "pabrik" pemilik TokenStore + ApiService + Repository.
 */
class AppContainer(context: Context) {

    /**
     * The application context is kept for `NotifWorker.hentikan`, so no Activity is held by this
     * container.
     */
    private val appContext = context.applicationContext

    val tokenStore = TokenStore(context.applicationContext)

    /** Apakah sudah login (token di brankas)? Observable supaya UI otomatis menyesuaikan. */
    private val _loggedIn = MutableStateFlow(tokenStore.sudahLogin())
    val loggedIn: StateFlow<Boolean> = _loggedIn

    /** Data akun terautentikasi (null kalau belum di-load). */
    private val _akun = MutableStateFlow<AkunDto?>(null)
    val akun: StateFlow<AkunDto?> = _akun

    /**
     * Karyawan login WAJIB mengatur PIN dulu. Di-set lewat [tandaiLogin];
     * diturunkan lewat [pinSelesai] sesudah PIN berhasil diatur (reaktif, sama pola
     * [wajibUpdate]).
     */
    private val _perluPin = MutableStateFlow(false)
    val perluPin: StateFlow<Boolean> = _perluPin

    /**
     * Karyawan belum punya password permanen — app meminta user buat password dulu
     * sebelum masuk. Reaktif (sama pola [perluPin]): di-set lewat [tandaiLogin],
     * diturunkan lewat [passwordSelesai] sesudah password dibuat.
     */
    private val _perluPassword = MutableStateFlow(false)
    val perluPassword: StateFlow<Boolean> = _perluPassword

    /**
     * Gerbang biometrik saat start: true kalau sudah login dan biometrik aktif.
     * Dilepas lewat [bukaKunci].
     */
    private val _terkunci = MutableStateFlow(tokenStore.sudahLogin() && tokenStore.biometrikAktif)
    val terkunci: StateFlow<Boolean> = _terkunci

    /**
     * Server menolak versi aplikasi ini → [wajibUpdate] true. Diset dari callback di
     * ApiClient atau lewat [tandaiWajibUpdate] (reaktif, sama pola [loggedIn]).
     */
    private val _wajibUpdate = MutableStateFlow(false)
    val wajibUpdate: StateFlow<Boolean> = _wajibUpdate

    /** Mesin HTTP — dirangkai hanya sekali dengan brankas token-nya + dua pengait di bawah. */
    private val api = ApiClient.buat(
        tokenStore,
        // Versi usang → tandai wajib update
        { _wajibUpdate.value = true },
        // Sesi tak valid → bersihkan token dan state seperti logout
        {
            // The invalid-session hook clears the same state as `logout`, but it does not stop
            // `NotifWorker` or contact the server. `_loggedIn` goes false last.
            tokenStore.hapusToken()
            _akun.value = null
            _perluPin.value = false
            _perluPassword.value = false
            _terkunci.value = false
            _loggedIn.value = false
        }
    )

    val authRepository = AuthRepository(api, tokenStore)
    val appRepository = AppRepository(api)
    val dashboardRepository = DashboardRepository(api)
    val absensiRepository = AbsensiRepository(api)
    val gajiRepository = GajiRepository(api)
    val petaRepository = PetaRepository(api)
    val pelangganRepository = PelangganRepository(api)

    /** Cek cepat: token masih tersimpan? */
    fun sudahLogin(): Boolean = tokenStore.sudahLogin()

    /** Server menandai versi usang → kunci app. */
    fun tandaiWajibUpdate() {
        _wajibUpdate.value = true
    }

    /** Set state akun + gerbang PIN/password, lalu tandai sudah auth. */
    fun tandaiLogin(
        akun: AkunDto,
        perluAturPin: Boolean,
        perluBuatPassword: Boolean = false
    ) {
        _akun.value = akun
        _perluPin.value = perluAturPin
        _perluPassword.value = perluBuatPassword
        _terkunci.value = false
        // `_loggedIn` is set last, after the PIN/password gates and the unlock. An observer
        // reacting to the login therefore already sees the final gate values.
        _loggedIn.value = true
    }

    /** PIN sudah dibuat → lepas gerbang PIN (reaktif). */
    fun pinSelesai() {
        _perluPin.value = false
    }

    /** Password sudah dibuat → lepas gerbang ini. Gerbang PIN lanjut kalau masih perlu. */
    fun passwordSelesai() {
        _perluPassword.value = false
    }

    /** Ganti data akun yang tersimpan. */
    fun perbaruiAkun(akun: AkunDto) {
        _akun.value = akun
    }

    /** Ambil data akun terautentikasi: pakai yang tersimpan, kalau belum ada minta ke server. */
    suspend fun muatAkun(): ApiResult<AkunDto> {
        // The cached account is returned without a server call. It is refetched only after logout,
        // account deletion or an invalid session sets it back to null.
        _akun.value?.let { return ApiResult.Success(it) }
        return when (val r = authRepository.me()) {
            is ApiResult.Success -> {
                perbaruiAkun(r.data.akun)
                ApiResult.Success(r.data.akun)
            }
            is ApiResult.Error -> r
        }
    }

    /** Kunci app kalau sudah login dan biometrik aktif. */
    fun kunciKalauPerlu() {
        // Locking is skipped when not logged in, so a logged-out user is never stuck behind the
        // biometric gate.
        if (_loggedIn.value && tokenStore.biometrikAktif) _terkunci.value = true
    }

    /** Buka gembok. */
    fun bukaKunci() {
        _terkunci.value = false
    }

    /** Hapus akun karyawan secara permanen. */
    suspend fun hapusAkun(): ApiResult<PesanResponse> {
        val result = authRepository.hapusAkun()
        if (result is ApiResult.Success) {
            // Akun dihapus: matikan biometrik, hentikan siaga notif lalu bersihkan
            // sisi app seperti logout.
            tokenStore.biometrikAktif = false
            NotifWorker.hentikan(appContext)
            _akun.value = null
            _perluPin.value = false
            _perluPassword.value = false
            _terkunci.value = false
            _loggedIn.value = false
        }
        // On an error result nothing local changes. The user stays logged in with the same state.
        return result
    }

    /** Logout: beri tahu server lewat AuthRepository, hentikan notif, set state belum login. */
    suspend fun logout() {
        // The result of the server logout is not checked. Local state is cleared whether or not
        // the server call succeeds.
        authRepository.logout()
        NotifWorker.hentikan(appContext)
        _akun.value = null
        _perluPin.value = false
        _perluPassword.value = false
        _terkunci.value = false
        _loggedIn.value = false
    }
}
