package com.welratix.hr.data

import android.os.Build
import com.welratix.hr.data.models.AturPasswordRequest
import com.welratix.hr.data.models.AturPasswordResponse
import com.welratix.hr.data.models.AturPinRequest
import com.welratix.hr.data.models.HapusAkunRequest
import com.welratix.hr.data.models.LoginRequest
import com.welratix.hr.data.models.LoginResponse
import com.welratix.hr.data.models.MasukRequest
import com.welratix.hr.data.models.MeResponse
import com.welratix.hr.data.models.OtpKirimRequest
import com.welratix.hr.data.models.OtpKirimResponse
import com.welratix.hr.data.models.OtpVerifikasiRequest
import com.welratix.hr.data.models.PesanResponse
import com.welratix.hr.data.models.UbahProfilRequest
import com.welratix.hr.data.network.ApiService
import com.welratix.hr.data.network.panggilApi
import com.welratix.hr.data.network.panggilApiUnit

/**
 * Holds no session state itself; the token lives in tokenStore and only login, verifikasiOtp and
 * masuk write it.
 */
class AuthRepository(
    private val api: ApiService,
    private val tokenStore: TokenStore
) {

    // Nama perangkat yang dikirim saat login (maks. 100 karakter, "Android" bila kosong).
    private fun deviceName(): String =
        "${Build.MANUFACTURER} ${Build.MODEL}".take(100).ifBlank { "Android" }

    // Login dengan nomor HP + PIN.
    suspend fun login(noHp: String, pin: String): ApiResult<LoginResponse> =
        simpan(panggilApi { api.login(LoginRequest(noHp, pin, deviceName())) })

    // Kirim kode OTP ke nomor ini. `email` (opsional) dikirim setelah di-trim, atau null bila kosong.
    suspend fun kirimOtp(noHp: String, mode: String? = null, email: String? = null): ApiResult<OtpKirimResponse> =
        panggilApi { api.kirimOtp(OtpKirimRequest(noHp, mode, email?.trim()?.ifBlank { null })) }

    /**
     * Verifikasi kode OTP. Bila sukses, token login disimpan.
     */
    suspend fun verifikasiOtp(
        noHp: String,
        kode: String,
        nama: String?,
        email: String? = null,
        mode: String? = null,
        password: String? = null
    ): ApiResult<LoginResponse> =
        simpan(
            panggilApi {
                // The password is not trimmed, unlike the phone number, name and e-mail.
                api.verifikasiOtp(
                    OtpVerifikasiRequest(
                        no_hp = noHp.trim(),
                        kode = kode,
                        nama = nama?.trim()?.ifBlank { null },
                        device_name = deviceName(),
                        email = email?.trim()?.ifBlank { null },
                        mode = mode,
                        // Password dikirim juga sebagai konfirmasinya; null bila kosong.
                        password = password?.ifBlank { null },
                        password_confirmation = password?.ifBlank { null }
                    )
                )
            }
        )

    // Masuk dengan login + password.
    suspend fun masuk(login: String, password: String): ApiResult<LoginResponse> =
        simpan(panggilApi { api.masuk(MasukRequest(login.trim(), password, deviceName())) })

    // Atur password akun. `lama` = password sekarang (opsional); `email` (opsional) bisa diisi/diganti di sini.
    suspend fun aturPassword(
        password: String, konfirmasi: String, lama: String? = null, email: String? = null
    ): ApiResult<AturPasswordResponse> =
        panggilApi {
            // Password and confirmation are sent untrimmed, so spaces count as characters; only
            // the old password and e-mail collapse to null when blank.
            api.aturPassword(
                AturPasswordRequest(
                    password, konfirmasi,
                    password_lama = lama?.ifBlank { null },
                    email = email?.trim()?.ifBlank { null }
                )
            )
        }

    // Login sukses → simpan token. Gagal → biarkan ApiResult agar UI tampilkan error.
    private fun simpan(hasil: ApiResult<LoginResponse>): ApiResult<LoginResponse> {
        // Only a successful login touches the store; a failed result leaves the current token as
        // it is.
        if (hasil is ApiResult.Success) {
            // Any earlier session is cleared before the new token is written, so the store is
            // reset even if a different account signs in.
            tokenStore.hapusToken()
            tokenStore.simpanToken(hasil.data.token)
        }
        return hasil
    }

    // Atur PIN. `password` opsional; null bila kosong.
    suspend fun aturPin(pin: String, konfirmasi: String, password: String? = null): ApiResult<PesanResponse> =
        panggilApi { api.aturPin(AturPinRequest(pin, konfirmasi, password?.ifBlank { null })) }

    // Ubah nama (wajib) + e-mail (opsional) → kembalikan profil baru.
    suspend fun ubahProfil(nama: String, email: String?): ApiResult<MeResponse> =
        panggilApi { api.ubahProfil(UbahProfilRequest(nama.trim(), email?.trim()?.ifBlank { null })) }

    // Hapus akun dengan penegas "HAPUS". Bila sukses → bersihkan token HP agar pengguna keluar.
    suspend fun hapusAkun(): ApiResult<PesanResponse> {
        // The token is cleared only on success, so after a failed delete the user stays logged in
        // and can retry.
        val hasil = panggilApi { api.hapusAkun(HapusAkunRequest("HAPUS")) }
        if (hasil is ApiResult.Success) {
            tokenStore.hapusToken()
        }
        return hasil
    }

    // Logout: panggil server, lalu bersihkan token apa pun hasilnya.
    suspend fun logout() {
        // The server result is ignored, so logout still happens locally when the call fails or the
        // device is offline.
        panggilApiUnit { api.logout() }
        tokenStore.hapusToken()
    }

    /**
     * Reads the profile without changing the stored token.
     */
    suspend fun me(): ApiResult<MeResponse> = panggilApi { api.me() }

    fun sudahLogin(): Boolean = tokenStore.sudahLogin()
}
