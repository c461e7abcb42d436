// Stand-in sensor sidik jari untuk test Robolectric. Robolectric sudah membayangi
// android.hardware.biometrics (ShadowBiometricManager: sensor ada dan terdaftar secara bawaan;
// ShadowBiometricPrompt: mencatat prompt yang sedang terbuka). Yang kurang hanyalah "jari" yang
// menjawab prompt itu: berkas ini menunggu prompt dari androidx.biometric terbuka lalu
// menjawabnya sukses, seperti jari terdaftar yang ditempel ke sensor.
package com.welratix.hr

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBiometricPrompt

object SidikJari {

    /** Apakah ada prompt biometrik yang sedang menunggu jari? */
    fun adaPrompt(): Boolean {
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowBiometricPrompt.getCurrentPrompt() != null
    }

    /** Tempel jari terdaftar: prompt yang terbuka selesai dengan sukses. */
    fun tempel() {
        check(adaPrompt()) { "Tidak ada prompt sidik jari yang terbuka." }
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
