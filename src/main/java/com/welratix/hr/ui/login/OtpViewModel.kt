package com.welratix.hr.ui.login

import android.util.Patterns
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welratix.hr.data.ApiResult
import com.welratix.hr.data.AuthRepository
import com.welratix.hr.data.models.LoginResponse
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * OtpViewModel — state & logic layar OTP.
 * Alur 2-tahap: [1] minta OTP → [2] masukkan kode.
 * Mode [ModeOtp.DAFTAR] juga mengumpulkan email + PIN baru.
 */
class OtpViewModel(
    private val auth: AuthRepository,
    hpAwal: String,
    private val mode: ModeOtp,
) : ViewModel() {

    var nama by mutableStateOf("")
    var email by mutableStateOf("")
    /** No. HP atau Email (auto-detect). Pra-isi dari login: email dipertahankan apa adanya
     *  (dipangkas spasinya), nomor HP hanya menyisakan angka dan +. Mode DAFTAR
     *  selalu nomor polos — tidak mewarisi input login yang bisa berupa email. */
    var noHp by mutableStateOf(
        if (mode == ModeOtp.DAFTAR || !hpAwal.contains('@'))
            hpAwal.filter { it.isDigit() || it == '+' } else hpAwal.trim()
    )
    /** PIN baru (mode DAFTAR). */
    var password by mutableStateOf("")
    var ulangPassword by mutableStateOf("")
    var kode by mutableStateOf("")

    var tahapKode by mutableStateOf(false); private set
    var loading by mutableStateOf(false); private set
    var info by mutableStateOf<String?>(null); private set
    var error by mutableStateOf<String?>(null); private set
    var sudahTerdaftar by mutableStateOf(false); private set
    var hitungMundur by mutableIntStateOf(0); private set

    /** Nilai identitas valid sebagai No. HP ATAU email (auto-detect). */
    val idValid: Boolean get() {
        val s = noHp.trim()
        // Anything containing '@' is judged as an email. Otherwise only digits count, so "+62
        // 812-34" has 7 digits and fails the minimum of 9.
        return if (s.contains('@')) Patterns.EMAIL_ADDRESS.matcher(s).matches()
        else s.count { it.isDigit() } >= 9
    }

    /** Tahap 1 — minta OTP. */
    fun kirim() {
        // Blocks duplicate requests while a call is running, while the ID is invalid, or while the
        // resend countdown is still above zero.
        if (loading || !idValid || hitungMundur > 0) return
        // This clears the flag from an earlier failed attempt so it does not carry over.
        loading = true; error = null; sudahTerdaftar = false
        viewModelScope.launch {
            val kind = when (mode) {
                ModeOtp.DAFTAR -> "daftar"; ModeOtp.LUPA_PIN -> "lupa"; ModeOtp.MASUK -> "masuk"
            }
            // Email hanya dikirim saat DAFTAR.
            val emailDaftar = if (mode == ModeOtp.DAFTAR) email else null
            when (val r = auth.kirimOtp(noHp, kind, emailDaftar)) {
                is ApiResult.Success -> {
                    tahapKode = true; kode = ""
                    info = r.data.message
                    hitungMundur = 60
                    // This child coroutine ticks once per second, so 60 gives about 60 seconds
                    // during which kirim() refuses to resend. The outer block does not wait for it
                    // and clears loading straight away.
                    launch { while (hitungMundur > 0) { delay(1000); hitungMundur-- } }
                }
                is ApiResult.Error -> { error = r.message; sudahTerdaftar = r.reason == "sudah_terdaftar" }
            }
            loading = false
        }
    }

    /** Tahap 2 — verifikasi kode, [onSukses] dipanggil saat berhasil. */
    fun verifikasi(mode: ModeOtp, onSukses: (LoginResponse) -> Unit) {
        // This uses the mode passed in here, not the constructor's. The code must be exactly 6
        // characters long.
        if (loading || kode.length != 6) return
        loading = true; error = null
        viewModelScope.launch {
            val kind = when (mode) {
                ModeOtp.DAFTAR -> "daftar"; ModeOtp.LUPA_PIN -> "lupa"; ModeOtp.MASUK -> "masuk"
            }
            val isDaftar = mode == ModeOtp.DAFTAR
            when (val r = auth.verifikasiOtp(
                noHp, kode,
                nama = if (isDaftar) nama else null,
                email = if (isDaftar) email else null,
                mode = kind,
                password = if (isDaftar) password else null,
            )) {
                is ApiResult.Success -> onSukses(r.data)
                is ApiResult.Error -> { error = r.message; kode = "" }
            }
            loading = false
        }
    }

    /**
     * This returns to step 1 but leaves hitungMundur running, so resending stays blocked until it
     * reaches zero.
     */
    fun gantiNomor() { tahapKode = false; kode = ""; info = null; error = null }
}
