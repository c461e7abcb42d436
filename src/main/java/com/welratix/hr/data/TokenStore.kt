/*
 * Keeps the auth token and two biometric flags in one SharedPreferences instance chosen at
 * construction: an encrypted store keyed by a Keystore master key, or a plain private file if
 * building it throws. Every read and write goes through that prefs field, and hapusToken clears
 * all three keys together.
 */
package com.welratix.hr.data

import android.content.Context
import android.content.SharedPreferences

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

/**
 * TokenStore — penyimpanan token di dalam EncryptedSharedPreferences
 * (AES-256GCM, kunci disimpan di Android Keystore).
 */
class TokenStore(context: Context) {

    /**
     * The choice is made once per instance; the two stores use different file names, so a token
     * saved in one is not visible from the other.
     */
    private val prefs: SharedPreferences = try {
        val masterKey = MasterKey.Builder(context)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()
        EncryptedSharedPreferences.create(
            context,
            "mysl_secure_prefs",
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    } catch (_: Exception) {
        // Fallback darurat bila Keystore bermasalah (tanpa enkripsi);
        // lebih baik membuka aplikasi daripada crash total.
        context.getSharedPreferences("mysl_secure_prefs_fallback", Context.MODE_PRIVATE)
    }

    fun simpanToken(token: String) {
        prefs.edit().putString(KEY_TOKEN, token).apply()
    }

    /**
     * Any exception while reading yields null, so sudahLogin then reports not logged in.
     */
    fun ambilToken(): String? = runCatching { prefs.getString(KEY_TOKEN, null) }.getOrNull()

    fun hapusToken() {
        prefs.edit()
            .remove(KEY_TOKEN)
            .remove(KEY_BIOMETRIK)
            .remove(KEY_TANYA_BIO)
            .apply()
    }

    var biometrikAktif: Boolean
        get() = runCatching { prefs.getBoolean(KEY_BIOMETRIK, false) }.getOrDefault(false)
        set(v) { prefs.edit().putBoolean(KEY_BIOMETRIK, v).apply() }

    /** Apakah kita sudah pernah menawari pengguna mengaktifkan biometrik. */
    var sudahDitawariBiometrik: Boolean
        get() = runCatching { prefs.getBoolean(KEY_TANYA_BIO, false) }.getOrDefault(false)
        set(v) { prefs.edit().putBoolean(KEY_TANYA_BIO, v).apply() }

    /**
     * A blank token such as "  " counts as logged out, like a missing one.
     */
    fun sudahLogin(): Boolean = !ambilToken().isNullOrBlank()

    companion object {
        private const val KEY_TOKEN = "auth_token"
        private const val KEY_BIOMETRIK = "biometrik_aktif"
        private const val KEY_TANYA_BIO = "biometrik_ditawari"
    }
}
